package com.telnozo.intellicloudschool.model;

/** A message of the local message centre. */
public class MsgModel {
    private int autoId;
    private int id;
    private String time;
    private String title;
    private String content;
    private String role;
    private boolean read;

    public int getAutoId() { return autoId; }
    public void setAutoId(int autoId) { this.autoId = autoId; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getRole() { return role; }
    public void setRole(String role) { this.role = role; }
    public boolean isRead() { return read; }
    public void setRead(boolean read) { this.read = read; }
}
