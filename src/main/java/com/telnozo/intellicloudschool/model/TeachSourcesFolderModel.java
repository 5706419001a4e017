package com.telnozo.intellicloudschool.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/** The teaching-file folders (new_get_teacher_teach_file_folder.json). */
public class TeachSourcesFolderModel {
    private List<ForderListBean> forder_list;

    public List<ForderListBean> getForder_list() { return forder_list; }
    public void setForder_list(List<ForderListBean> forder_list) { this.forder_list = forder_list; }

    public static class ForderListBean implements Parcelable {
        private String dir_type;
        private int dir_id;
        private int class_id;
        private String dir_name;

        public String getDir_type() { return dir_type; }
        public void setDir_type(String dir_type) { this.dir_type = dir_type; }
        public int getDir_id() { return dir_id; }
        public void setDir_id(int dir_id) { this.dir_id = dir_id; }
        public int getClass_id() { return class_id; }
        public void setClass_id(int class_id) { this.class_id = class_id; }
        /** The folder's name, for the folder list (not parcelled). */
        public String getDir_name() { return dir_name; }
        public void setDir_name(String dir_name) { this.dir_name = dir_name; }

        public ForderListBean() {
        }

        protected ForderListBean(Parcel in) {
            dir_type = in.readString();
            dir_id = in.readInt();
            class_id = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(dir_type);
            dest.writeInt(dir_id);
            dest.writeInt(class_id);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ForderListBean> CREATOR = new Creator<ForderListBean>() {
            @Override
            public ForderListBean createFromParcel(Parcel source) {
                return new ForderListBean(source);
            }

            @Override
            public ForderListBean[] newArray(int size) {
                return new ForderListBean[size];
            }
        };
    }
}
