/*
 * Carries two lists: hour values as boxed Integers, and manager groups as MngGroupListBean
 * entries. Each group entry is an id, a name and a teacher_names String. Only the group bean is
 * Parcelable. It writes id, teacher_names and name in that order and reads them back in the same
 * order.
 */
package com.telnozo.intellicloudschool.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ApplyExtraWrkLsModel {
    /**
     * Elements are boxed Integers, so any of them may be null; unboxing a null element into an int
     * throws NullPointerException.
     */
    private List<Integer> hours_list;
    private List<MngGroupListBean> mng_group_list;

    public List<Integer> getHours_list() {
        return hours_list;
    }

    public void setHours_list(List<Integer> hours_list) {
        this.hours_list = hours_list;
    }

    public List<MngGroupListBean> getMng_group_list() {
        return mng_group_list;
    }

    public void setMng_group_list(List<MngGroupListBean> mng_group_list) {
        this.mng_group_list = mng_group_list;
    }

    public static class MngGroupListBean implements Parcelable {

        private int id;
        /**
         * All of the group's teacher names are held in one String rather than a list, and nothing
         * here splits it.
         */
        private String teacher_names;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTeacher_names() {
            return teacher_names;
        }

        public void setTeacher_names(String teacher_names) {
            this.teacher_names = teacher_names;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public MngGroupListBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.teacher_names);
            dest.writeString(this.name);
        }

        /**
         * Both Strings are read with readString. Reading name before teacher_names here would
         * silently swap the two values, with no error.
         */
        protected MngGroupListBean(Parcel in) {
            this.id = in.readInt();
            this.teacher_names = in.readString();
            this.name = in.readString();
        }

        public static final Creator<MngGroupListBean> CREATOR = new Creator<MngGroupListBean>() {
            @Override
            public MngGroupListBean createFromParcel(Parcel source) {
                return new MngGroupListBean(source);
            }

            @Override
            public MngGroupListBean[] newArray(int size) {
                return new MngGroupListBean[size];
            }
        };
    }
}
