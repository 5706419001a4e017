package com.telnozo.intellicloudschool.model;

import java.io.Serializable;
import java.util.ArrayList;

/** The head teacher's classes (get_header_teacher_class_list.json); the list goes into an Intent as a Serializable. */
public class ActiveListModel {
    private int class_num;
    private ArrayList<ClassListBean> class_list;

    public int getClass_num() { return class_num; }
    public void setClass_num(int class_num) { this.class_num = class_num; }
    public ArrayList<ClassListBean> getClass_list() { return class_list; }
    public void setClass_list(ArrayList<ClassListBean> class_list) { this.class_list = class_list; }

    public static class ClassListBean implements Serializable {
        private int id;
        private String name;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }
}
