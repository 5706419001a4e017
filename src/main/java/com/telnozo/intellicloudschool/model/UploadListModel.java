package com.telnozo.intellicloudschool.model;

import java.util.List;

/** The choices of the teaching-file upload form (GET add_teach_file.json). */
public class UploadListModel {
    private List<SubjectListBean> subject_list;
    private List<String> type_list;
    private List<UnitListBean> unit_list;

    public List<SubjectListBean> getSubject_list() { return subject_list; }
    public void setSubject_list(List<SubjectListBean> subject_list) { this.subject_list = subject_list; }
    public List<String> getType_list() { return type_list; }
    public void setType_list(List<String> type_list) { this.type_list = type_list; }
    public List<UnitListBean> getUnit_list() { return unit_list; }
    public void setUnit_list(List<UnitListBean> unit_list) { this.unit_list = unit_list; }

    public static class SubjectListBean {
        private int id;
        private String name;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }

    public static class UnitListBean extends SubjectListBean {
    }
}
