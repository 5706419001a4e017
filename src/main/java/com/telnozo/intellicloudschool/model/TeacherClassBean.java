package com.telnozo.intellicloudschool.model;

import java.util.LinkedHashMap;

/** A teacher's class with its students (id to name, in server order). */
public class TeacherClassBean {
    private int id;
    private String name;
    private LinkedHashMap<Integer, String> students;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public LinkedHashMap<Integer, String> getStudents() { return students; }
    public void setStudents(LinkedHashMap<Integer, String> students) { this.students = students; }
}
