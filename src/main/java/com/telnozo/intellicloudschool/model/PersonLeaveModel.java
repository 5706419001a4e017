/*
 * Holds one page of leave records: a count, a page number and a list of RowsBean entries, each
 * with the dates, parts of day, status, reason and reply details of a single request. The class
 * only stores and returns values, and no method validates, converts or derives anything. The outer
 * fields are independent of the list, so nothing keeps count equal to the size of rows. Fields
 * start at Java defaults until set: 0 for numbers, and null for the list and for every String and
 * Object field.
 */
package com.telnozo.intellicloudschool.model;

import java.util.List;

public class PersonLeaveModel {

    private int count;
    private int page_num;
    /**
     * Null until setRows is called. getRows hands back this same list reference, so callers who
     * add or remove entries through it change the model itself.
     */
    private List<RowsBean> rows;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPage_num() {
        return page_num;
    }

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * Static nested class, so entries can be created without an outer PersonLeaveModel instance.
     * Like the outer class it only stores values, and it implements neither Parcelable nor
     * Serializable.
     */
    public static class RowsBean {

        private String apply_format_time;
        private int id;
        private String apply_time;
        private String exception_name;
        /**
         * Declared as Object, as are reply_content, replier_id and reply_time, so any value can be
         * stored without conversion. Callers must check the runtime type or cast before use, and
         * null is the starting value.
         */
        private Object teacher_attendance_id;
        private String end_day_part;
        private String start_date;
        private Object reply_content;
        private String status;
        /**
         * Primitive ints such as receiver_id and teacher_id cannot be null, so an unset id reads
         * as 0 and cannot be told apart from a real 0.
         */
        private int receiver_id;
        private String teacher_name;
        private String end_date;
        private String long_apply_time;
        private String start_day_part;
        private int teacher_id;
        private String exception;
        private String apply_reason;
        private Object replier_id;
        /**
         * A double, so it can hold a fractional count such as 1.5. Nothing here checks it against
         * start_date and end_date or keeps it non-negative.
         */
        private double total_days;
        private String replier_name;
        private Object reply_time;

        public Object getReply_time() {
            return reply_time;
        }

        public void setReply_time(Object reply_time) {
            this.reply_time = reply_time;
        }

        public String getApply_format_time() {
            return apply_format_time;
        }

        public void setApply_format_time(String apply_format_time) {
            this.apply_format_time = apply_format_time;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getApply_time() {
            return apply_time;
        }

        public void setApply_time(String apply_time) {
            this.apply_time = apply_time;
        }

        public String getException_name() {
            return exception_name;
        }

        public void setException_name(String exception_name) {
            this.exception_name = exception_name;
        }

        public Object getTeacher_attendance_id() {
            return teacher_attendance_id;
        }

        public void setTeacher_attendance_id(Object teacher_attendance_id) {
            this.teacher_attendance_id = teacher_attendance_id;
        }

        public String getEnd_day_part() {
            return end_day_part;
        }

        public void setEnd_day_part(String end_day_part) {
            this.end_day_part = end_day_part;
        }

        public String getStart_date() {
            return start_date;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }

        public Object getReply_content() {
            return reply_content;
        }

        public void setReply_content(Object reply_content) {
            this.reply_content = reply_content;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getReceiver_id() {
            return receiver_id;
        }

        public void setReceiver_id(int receiver_id) {
            this.receiver_id = receiver_id;
        }

        public String getTeacher_name() {
            return teacher_name;
        }

        public void setTeacher_name(String teacher_name) {
            this.teacher_name = teacher_name;
        }

        public String getEnd_date() {
            return end_date;
        }

        public void setEnd_date(String end_date) {
            this.end_date = end_date;
        }

        public String getLong_apply_time() {
            return long_apply_time;
        }

        public void setLong_apply_time(String long_apply_time) {
            this.long_apply_time = long_apply_time;
        }

        public String getStart_day_part() {
            return start_day_part;
        }

        public void setStart_day_part(String start_day_part) {
            this.start_day_part = start_day_part;
        }

        public int getTeacher_id() {
            return teacher_id;
        }

        public void setTeacher_id(int teacher_id) {
            this.teacher_id = teacher_id;
        }

        public String getException() {
            return exception;
        }

        public void setException(String exception) {
            this.exception = exception;
        }

        public String getApply_reason() {
            return apply_reason;
        }

        public void setApply_reason(String apply_reason) {
            this.apply_reason = apply_reason;
        }

        public Object getReplier_id() {
            return replier_id;
        }

        public void setReplier_id(Object replier_id) {
            this.replier_id = replier_id;
        }

        public double getTotal_days() {
            return total_days;
        }

        public void setTotal_days(double total_days) {
            this.total_days = total_days;
        }

        public String getReplier_name() {
            return replier_name;
        }

        public void setReplier_name(String replier_name) {
            this.replier_name = replier_name;
        }
    }
}
