/*
 * Holds a page number and a list of ApplyListBean requests, each with a status, id, reason,
 * teacher name, time and a canOperation flag. The outer class has no Parcel support, while each
 * ApplyListBean implements Parcelable so a single entry can be written to a Parcel and rebuilt
 * from it. No method here checks or derives values, and fields stay at Java defaults (0, false or
 * null) until set.
 */
package com.telnozo.intellicloudschool.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RetroactiveListModel {

    private int page_num;
    private List<ApplyListBean> apply_list;

    public int getPage_num() {
        return page_num;
    }

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }

    public List<ApplyListBean> getApply_list() {
        return apply_list;
    }

    public void setApply_list(List<ApplyListBean> apply_list) {
        this.apply_list = apply_list;
    }

    public static class ApplyListBean implements Parcelable{

        private String status;
        private int apply_id;
        private String reason;
        private String teacher_name;
        private String apply_time;
        /**
         * Defaults to false until setCanOperation(true) is called. It is the only boolean field,
         * and it is parceled as a byte.
         */
        private boolean canOperation;

        public boolean isCanOperation() {
            return canOperation;
        }

        public void setCanOperation(boolean canOperation) {
            this.canOperation = canOperation;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getApply_id() {
            return apply_id;
        }

        public void setApply_id(int apply_id) {
            this.apply_id = apply_id;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getTeacher_name() {
            return teacher_name;
        }

        public void setTeacher_name(String teacher_name) {
            this.teacher_name = teacher_name;
        }

        public String getApply_time() {
            return apply_time;
        }

        public void setApply_time(String apply_time) {
            this.apply_time = apply_time;
        }

        public ApplyListBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.status);
            dest.writeInt(this.apply_id);
            dest.writeString(this.reason);
            dest.writeString(this.teacher_name);
            dest.writeString(this.apply_time);
            // The flag goes in as a byte, 1 for true and 0 for false, and the constructor maps any
            // nonzero byte back to true. So true becomes 1 and reads back as true.
            dest.writeByte(this.canOperation ? (byte) 1 : (byte) 0);
        }

        /**
         * Reads fields in exactly the order writeToParcel wrote them: status, apply_id, reason,
         * teacher_name, apply_time, then the byte flag.
         */
        protected ApplyListBean(Parcel in) {
            this.status = in.readString();
            this.apply_id = in.readInt();
            this.reason = in.readString();
            this.teacher_name = in.readString();
            this.apply_time = in.readString();
            this.canOperation = in.readByte() != 0;
        }

        public static final Parcelable.Creator<ApplyListBean> CREATOR = new Parcelable.Creator<ApplyListBean>() {
            @Override
            public ApplyListBean createFromParcel(Parcel source) {
                return new ApplyListBean(source);
            }

            @Override
            public ApplyListBean[] newArray(int size) {
                return new ApplyListBean[size];
            }
        };
    }
}
