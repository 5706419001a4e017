/*
 * Carries a teacher phone number and a list of MngGroupListBean groups, each with an id, a name
 * and a single string of teacher names. Only the nested bean implements Parcelable. The outer
 * class stores its list reference as given and has no Parcel support, so group entries are
 * parceled one at a time.
 */
package com.telnozo.intellicloudschool.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RepairAcceptGroupModel {

    private String teacher_phone;
    private List<MngGroupListBean> mng_group_list;

    public String getTeacher_phone() {
        return teacher_phone;
    }

    public void setTeacher_phone(String teacher_phone) {
        this.teacher_phone = teacher_phone;
    }

    public List<MngGroupListBean> getMng_group_list() {
        return mng_group_list;
    }

    public void setMng_group_list(List<MngGroupListBean> mng_group_list) {
        this.mng_group_list = mng_group_list;
    }

    /**
     * writeToParcel and the Parcel constructor both use the order id, teacher_names, name. A new
     * field must go at the same position in both, or every later read is misaligned.
     */
    public static class MngGroupListBean implements Parcelable {

        private int id;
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

        public MngGroupListBean() {
        }

        protected MngGroupListBean(Parcel in) {
            this.id = in.readInt();
            this.teacher_names = in.readString();
            this.name = in.readString();
        }

        /**
         * newArray only allocates an array of the requested size filled with null;
         * createFromParcel builds each element through the protected constructor.
         */
        public static final Parcelable.Creator<MngGroupListBean> CREATOR = new Parcelable.Creator<MngGroupListBean>() {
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
