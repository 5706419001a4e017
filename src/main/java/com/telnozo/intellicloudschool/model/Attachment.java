package com.telnozo.intellicloudschool.model;

/** A received attachment. */
public class Attachment {
    private String name;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
