package com.telnozo.intellicloudschool.model;

/** A teacher of the letter-indexed picker. */
public class SortModel {
    private String name;
    private String tel;
    private String sortLetters;
    private int id;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTel() { return tel; }
    public void setTel(String tel) { this.tel = tel; }
    public String getSortLetters() { return sortLetters; }
    public void setSortLetters(String sortLetters) { this.sortLetters = sortLetters; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
}
