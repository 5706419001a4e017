package com.telnozo.intellicloudschool.model;

/** A class to filter the card records by. */
public class HomeSchoolFilter {
    private int class_id;
    private int grade_id;
    private String className;

    public int getClass_id() { return class_id; }
    public void setClass_id(int class_id) { this.class_id = class_id; }
    public int getGrade_id() { return grade_id; }
    public void setGrade_id(int grade_id) { this.grade_id = grade_id; }
    public String getClassName() { return className; }
    public void setClassName(String className) { this.className = className; }
}
