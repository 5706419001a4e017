package com.telnozo.intellicloudschool.model;

import java.util.List;

/** Who signed in to a meeting (attendence_check/status.json) and the filter menu. */
public class AttenSignStatusModel {
    private List<AttendenceListBean> attendence_list;
    private List<SelectMenuBean> select_menu;

    public List<AttendenceListBean> getAttendence_list() { return attendence_list; }
    public void setAttendence_list(List<AttendenceListBean> attendence_list) { this.attendence_list = attendence_list; }
    public List<SelectMenuBean> getSelect_menu() { return select_menu; }
    public void setSelect_menu(List<SelectMenuBean> select_menu) { this.select_menu = select_menu; }

    public static class AttendenceListBean {
        private boolean is_sign_in;
        private String sign_in_time;
        private String apply_status;
        private String apply_time;
        private String name;

        public boolean isIs_sign_in() { return is_sign_in; }
        public void setIs_sign_in(boolean is_sign_in) { this.is_sign_in = is_sign_in; }
        public String getSign_in_time() { return sign_in_time; }
        public void setSign_in_time(String sign_in_time) { this.sign_in_time = sign_in_time; }
        public String getApply_status() { return apply_status; }
        public void setApply_status(String apply_status) { this.apply_status = apply_status; }
        public String getApply_time() { return apply_time; }
        public void setApply_time(String apply_time) { this.apply_time = apply_time; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }

    public static class SelectMenuBean {
        private String name;
        private String value;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getValue() { return value; }
        public void setValue(String value) { this.value = value; }
    }
}
