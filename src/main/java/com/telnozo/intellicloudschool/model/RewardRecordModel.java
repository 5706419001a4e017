package com.telnozo.intellicloudschool.model;

import java.util.List;

/** The goods bought with points (buy_list.json). */
public class RewardRecordModel {
    private List<DataListBean> data_list;

    public List<DataListBean> getData_list() { return data_list; }
    public void setData_list(List<DataListBean> data_list) { this.data_list = data_list; }

    public static class DataListBean {
        private String name;
        private int cost_point;
        private int num;
        private String bug_time;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public int getCost_point() { return cost_point; }
        public void setCost_point(int cost_point) { this.cost_point = cost_point; }
        public int getNum() { return num; }
        public void setNum(int num) { this.num = num; }
        public String getBug_time() { return bug_time; }
        public void setBug_time(String bug_time) { this.bug_time = bug_time; }
    }
}
