package com.telnozo.intellicloudschool.model;

import java.util.List;

/** Overtime totals per teacher (overtime_sta.json). */
public class ExtraWrkStatModel {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        private String name;
        private String total_hours;
        private String total_apply;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getTotal_hours() { return total_hours; }
        public void setTotal_hours(String total_hours) { this.total_hours = total_hours; }
        public String getTotal_apply() { return total_apply; }
        public void setTotal_apply(String total_apply) { this.total_apply = total_apply; }
    }
}
