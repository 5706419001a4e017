/*
 * Holds a list of attendance entries, each with a name, a sign-in time String and a boolean for
 * whether the person signed in. Only plain getters and setters appear here; nothing is Parcelable
 * and no value is checked.
 */
package com.telnozo.intellicloudschool.model;

import java.util.List;

public class AttendenceResultListModel {

    private List<AttendenceListBean> attendence_list;

    public List<AttendenceListBean> getAttendence_list() {
        return attendence_list;
    }

    public void setAttendence_list(List<AttendenceListBean> attendence_list) {
        this.attendence_list = attendence_list;
    }

    public static class AttendenceListBean {
        /**
         * 是否签到
         */
        private boolean is_attended;
        /**
         * 签到人的姓名
         */
        private String name;
        /**
         * 签到的时间
         */
        private String sign_in_time;

        public String getSign_in_time() {
            return sign_in_time;
        }

        public void setSign_in_time(String sign_in_time) {
            this.sign_in_time = sign_in_time;
        }

        /**
         * The getter is named isIs_attended because the field already begins with is_. Renaming
         * either one changes the public accessor name that callers use.
         */
        public boolean isIs_attended() {
            return is_attended;
        }

        public void setIs_attended(boolean is_attended) {
            this.is_attended = is_attended;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
