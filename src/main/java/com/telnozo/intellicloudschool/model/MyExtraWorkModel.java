package com.telnozo.intellicloudschool.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/** The teacher's overtime applications (my_overtime.json). */
public class MyExtraWorkModel {
    private int page_num;
    private List<RowsBean> rows;

    public int getPage_num() { return page_num; }
    public void setPage_num(int page_num) { this.page_num = page_num; }
    public List<RowsBean> getRows() { return rows; }
    public void setRows(List<RowsBean> rows) { this.rows = rows; }

    public static class RowsBean implements Parcelable {
        private int id;
        private String status;
        private String work_date;
        private String apply_reason;
        private String apply_format_time;
        private String long_apply_time;
        private String receiver_name;
        private int overtime_hours;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getStatus() { return status; }
        public void setStatus(String status) { this.status = status; }
        public String getWork_date() { return work_date; }
        public void setWork_date(String work_date) { this.work_date = work_date; }
        public String getApply_reason() { return apply_reason; }
        public void setApply_reason(String apply_reason) { this.apply_reason = apply_reason; }
        public String getApply_format_time() { return apply_format_time; }
        public void setApply_format_time(String apply_format_time) { this.apply_format_time = apply_format_time; }
        public String getLong_apply_time() { return long_apply_time; }
        public void setLong_apply_time(String long_apply_time) { this.long_apply_time = long_apply_time; }
        public String getReceiver_name() { return receiver_name; }
        public void setReceiver_name(String receiver_name) { this.receiver_name = receiver_name; }
        public int getOvertime_hours() { return overtime_hours; }
        public void setOvertime_hours(int overtime_hours) { this.overtime_hours = overtime_hours; }

        public RowsBean() {
        }

        protected RowsBean(Parcel in) {
            id = in.readInt();
            status = in.readString();
            work_date = in.readString();
            apply_reason = in.readString();
            apply_format_time = in.readString();
            long_apply_time = in.readString();
            receiver_name = in.readString();
            overtime_hours = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(status);
            dest.writeString(work_date);
            dest.writeString(apply_reason);
            dest.writeString(apply_format_time);
            dest.writeString(long_apply_time);
            dest.writeString(receiver_name);
            dest.writeInt(overtime_hours);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<RowsBean> CREATOR = new Creator<RowsBean>() {
            @Override
            public RowsBean createFromParcel(Parcel source) {
                return new RowsBean(source);
            }

            @Override
            public RowsBean[] newArray(int size) {
                return new RowsBean[size];
            }
        };
    }
}
