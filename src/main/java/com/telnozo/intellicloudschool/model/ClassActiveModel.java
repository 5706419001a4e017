package com.telnozo.intellicloudschool.model;

import java.util.List;

/** A class's activities (get_class_activity.json). */
public class ClassActiveModel {
    private int page_num;
    private List<RowsBean> rows;

    public int getPage_num() { return page_num; }
    public void setPage_num(int page_num) { this.page_num = page_num; }
    public List<RowsBean> getRows() { return rows; }
    public void setRows(List<RowsBean> rows) { this.rows = rows; }

    public static class RowsBean {
        private String title;
        private String outline;
        private String pub_time;
        private String surface;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getOutline() { return outline; }
        public void setOutline(String outline) { this.outline = outline; }
        public String getPub_time() { return pub_time; }
        public void setPub_time(String pub_time) { this.pub_time = pub_time; }
        public String getSurface() { return surface; }
        public void setSurface(String surface) { this.surface = surface; }
    }
}
