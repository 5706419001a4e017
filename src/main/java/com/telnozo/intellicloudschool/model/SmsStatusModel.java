package com.telnozo.intellicloudschool.model;

/** Whether one receiver got a text message. */
public class SmsStatusModel {
    private String status;
    private String name;
    private String phoneNum;

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPhoneNum() { return phoneNum; }
    public void setPhoneNum(String phoneNum) { this.phoneNum = phoneNum; }
}
