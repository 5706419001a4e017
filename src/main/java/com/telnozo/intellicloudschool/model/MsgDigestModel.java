package com.telnozo.intellicloudschool.model;

/** The newest local message of one type and the unread count. */
public class MsgDigestModel {
    private String description;
    private String time;
    private int msgCount;

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public int getMsgCount() { return msgCount; }
    public void setMsgCount(int msgCount) { this.msgCount = msgCount; }
}
