/*
 * Holds one page of work applications: a page number and a list of DataBean entries. Each DataBean
 * is a top-level row (level 0, item type 1) of an expandable list whose children are
 * AdmLvSecdEWrkModel rows. It also carries the teacher, replier and receiver names and ids, the
 * hours, dates, status and reply for one application. DataBean is Parcelable. writeToParcel and
 * the Parcel constructor must list all 17 fields in the same order and with the same int or String
 * call, or every field after the first mismatch is read wrongly.
 */
package com.telnozo.intellicloudschool.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class AdminExteWrkModel {

    private int page_num;
    /**
     * Null until set. getData returns this same list object, so changes made through it show up
     * here.
     */
    private List<DataBean> data;

    public int getPage_num() {
        return page_num;
    }

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Inherits a sub-item list and an expanded flag from AbstractExpandableItem. Neither is
     * written to the Parcel, so a DataBean rebuilt from a Parcel starts with no sub-items.
     */
    public static class DataBean extends AbstractExpandableItem<AdmLvSecdEWrkModel> implements Parcelable,MultiItemEntity {
        /**
         * 老师id
         */
        private int teacher_id;
        /**
         * 状态
         */
        private String status;
        /**
         * 申请时间
         */
        private String apply_time;
        /**
         * 申请理由
         */
        private String apply_reason;
        /**
         * 申请的老师姓名
         */
        private String teacher_name;
        /**
         * 处理者id
         */
        private String replier_id;
        /**
         * 是否可以操作
         */
        private int verify_abled;
        /**
         * 反馈时间
         */
        private String reply_time;
        /**
         * 时间
         */
        private String apply_format_time;
        /**
         * 加班时长
         */
        private int overtime_hours;
        /**
         * 加班日期
         */
        private String work_date;
        /**
         * 申请时间
         */
        private String long_apply_time;
        /**
         * 处理者姓名
         */
        private String replier_name;
        /**
         * 工时接收者姓名
         */
        private String receiver_name;
        /**
         * 回复内容
         */
        private String reply_content;
        /**
         * 工时申请id
         */
        private int id;
        /**
         * 工时接收者id
         */
        private String receiver_id;



        public int getTeacher_id() {
            return teacher_id;
        }

        public void setTeacher_id(int teacher_id) {
            this.teacher_id = teacher_id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getApply_time() {
            return apply_time;
        }

        public void setApply_time(String apply_time) {
            this.apply_time = apply_time;
        }

        public String getApply_reason() {
            return apply_reason;
        }

        public void setApply_reason(String apply_reason) {
            this.apply_reason = apply_reason;
        }

        public String getTeacher_name() {
            return teacher_name;
        }

        public void setTeacher_name(String teacher_name) {
            this.teacher_name = teacher_name;
        }

        public String getReplier_id() {
            return replier_id;
        }

        public void setReplier_id(String replier_id) {
            this.replier_id = replier_id;
        }

        /**
         * Held as an int, not a boolean, and this class gives no meaning to any particular value.
         */
        public int getVerify_abled() {
            return verify_abled;
        }

        public void setVerify_abled(int verify_abled) {
            this.verify_abled = verify_abled;
        }

        public String getReply_time() {
            return reply_time;
        }

        public void setReply_time(String reply_time) {
            this.reply_time = reply_time;
        }

        public String getApply_format_time() {
            return apply_format_time;
        }

        public void setApply_format_time(String apply_format_time) {
            this.apply_format_time = apply_format_time;
        }

        /**
         * An int, so only whole hours can be held; a fractional duration cannot be stored here.
         */
        public int getOvertime_hours() {
            return overtime_hours;
        }

        public void setOvertime_hours(int overtime_hours) {
            this.overtime_hours = overtime_hours;
        }

        public String getWork_date() {
            return work_date;
        }

        public void setWork_date(String work_date) {
            this.work_date = work_date;
        }

        public String getLong_apply_time() {
            return long_apply_time;
        }

        public void setLong_apply_time(String long_apply_time) {
            this.long_apply_time = long_apply_time;
        }

        public String getReplier_name() {
            return replier_name;
        }

        public void setReplier_name(String replier_name) {
            this.replier_name = replier_name;
        }

        public String getReceiver_name() {
            return receiver_name;
        }

        public void setReceiver_name(String receiver_name) {
            this.receiver_name = receiver_name;
        }

        public String getReply_content() {
            return reply_content;
        }

        public void setReply_content(String reply_content) {
            this.reply_content = reply_content;
        }

        /**
         * This id and teacher_id are ints, while replier_id and receiver_id are Strings, so
         * comparing them needs a conversion.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getReceiver_id() {
            return receiver_id;
        }

        public void setReceiver_id(String receiver_id) {
            this.receiver_id = receiver_id;
        }

        @Override
        public int describeContents() {
            // No file descriptors are held, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here is the layout the Parcel constructor reads back: four ints
            // (teacher_id, verify_abled, overtime_hours, id) interleaved with 13 Strings. A null
            // String is written as null and read back as null.
            dest.writeInt(this.teacher_id);
            dest.writeString(this.status);
            dest.writeString(this.apply_time);
            dest.writeString(this.apply_reason);
            dest.writeString(this.teacher_name);
            dest.writeString(this.replier_id);
            dest.writeInt(this.verify_abled);
            dest.writeString(this.reply_time);
            dest.writeString(this.apply_format_time);
            dest.writeInt(this.overtime_hours);
            dest.writeString(this.work_date);
            dest.writeString(this.long_apply_time);
            dest.writeString(this.replier_name);
            dest.writeString(this.receiver_name);
            dest.writeString(this.reply_content);
            dest.writeInt(this.id);
            dest.writeString(this.receiver_id);
        }

        /**
         * Leaves all ints at 0 and all Strings null until the setters run.
         */
        public DataBean() {
        }

        /**
         * Reads fields in exactly the order writeToParcel wrote them. For example, the seventh
         * value must be read as an int (verify_abled). Reading a String there instead, on one side
         * only, would misread that field and every field after it.
         */
        protected DataBean(Parcel in) {
            this.teacher_id = in.readInt();
            this.status = in.readString();
            this.apply_time = in.readString();
            this.apply_reason = in.readString();
            this.teacher_name = in.readString();
            this.replier_id = in.readString();
            this.verify_abled = in.readInt();
            this.reply_time = in.readString();
            this.apply_format_time = in.readString();
            this.overtime_hours = in.readInt();
            this.work_date = in.readString();
            this.long_apply_time = in.readString();
            this.replier_name = in.readString();
            this.receiver_name = in.readString();
            this.reply_content = in.readString();
            this.id = in.readInt();
            this.receiver_id = in.readString();
        }

        /**
         * Parcel.readParcelable finds this creator when it rebuilds a DataBean, including when
         * AdmLvSecdEWrkModel restores its itemBean.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        @Override
        public int getItemType() {
            // Parent rows report 1; child AdmLvSecdEWrkModel rows report 2.
            return 1;
        }

        @Override
        public int getLevel() {
            // Level 0 marks this as the outermost row when the list expands or collapses.
            return 0;
        }
    }
}
