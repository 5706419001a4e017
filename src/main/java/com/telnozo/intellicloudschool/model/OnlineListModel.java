package com.telnozo.intellicloudschool.model;

/** A parent conversation of the online Q&A list. */
public class OnlineListModel {
    private String imgUrl;
    private String name;
    private String className;
    private String msgNewest;
    private String msgTime;
    private int msgCount;

    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getClassName() { return className; }
    public void setClassName(String className) { this.className = className; }
    public String getMsgNewest() { return msgNewest; }
    public void setMsgNewest(String msgNewest) { this.msgNewest = msgNewest; }
    public String getMsgTime() { return msgTime; }
    public void setMsgTime(String msgTime) { this.msgTime = msgTime; }
    public int getMsgCount() { return msgCount; }
    public void setMsgCount(int msgCount) { this.msgCount = msgCount; }
}
