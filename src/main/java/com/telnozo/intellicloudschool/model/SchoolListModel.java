package com.telnozo.intellicloudschool.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/** The schools to log in to (get_school_list.json). */
public class SchoolListModel {
    private List<SchoolListBean> school_list;

    public List<SchoolListBean> getSchool_list() { return school_list; }
    public void setSchool_list(List<SchoolListBean> school_list) { this.school_list = school_list; }

    /** A school; schools sort by abbreviation, the letter index of the picker. */
    public static class SchoolListBean implements Parcelable, Comparable<SchoolListBean> {
        private String school_name;
        private String school_abbrev;
        private int school_id;

        public String getSchool_name() { return school_name; }
        public void setSchool_name(String school_name) { this.school_name = school_name; }
        public String getSchool_abbrev() { return school_abbrev; }
        public void setSchool_abbrev(String school_abbrev) { this.school_abbrev = school_abbrev; }
        public int getSchool_id() { return school_id; }
        public void setSchool_id(int school_id) { this.school_id = school_id; }

        @Override
        public int compareTo(SchoolListBean o) {
            return String.valueOf(school_abbrev).compareToIgnoreCase(String.valueOf(o.school_abbrev));
        }

        public SchoolListBean() {
        }

        protected SchoolListBean(Parcel in) {
            school_name = in.readString();
            school_abbrev = in.readString();
            school_id = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(school_name);
            dest.writeString(school_abbrev);
            dest.writeInt(school_id);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SchoolListBean> CREATOR = new Creator<SchoolListBean>() {
            @Override
            public SchoolListBean createFromParcel(Parcel source) {
                return new SchoolListBean(source);
            }

            @Override
            public SchoolListBean[] newArray(int size) {
                return new SchoolListBean[size];
            }
        };
    }
}
