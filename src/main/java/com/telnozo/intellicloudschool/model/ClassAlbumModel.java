package com.telnozo.intellicloudschool.model;

import java.util.List;

/** A class's albums (get_class_album.json). */
public class ClassAlbumModel {
    private int page_num;
    private List<DataBean> data;

    public int getPage_num() { return page_num; }
    public void setPage_num(int page_num) { this.page_num = page_num; }
    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        private int id;
        private String name;
        private String latest_image_url;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getLatest_image_url() { return latest_image_url; }
        public void setLatest_image_url(String latest_image_url) { this.latest_image_url = latest_image_url; }
    }
}
