package com.telnozo.intellicloudschool.model;

/** One entry/exit card record of a student. */
public class HomeSchool {
    private String class_name;
    private String attendance_time;
    private String status;
    private String sms_status;
    private String sms_content;
    private String send_time;
    private String batch_id;
    private String receiver_name;
    private String receiver_phone;
    private int id;
    private int color;

    public String getClass_name() { return class_name; }
    public void setClass_name(String class_name) { this.class_name = class_name; }
    public String getAttendance_time() { return attendance_time; }
    public void setAttendance_time(String attendance_time) { this.attendance_time = attendance_time; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getSms_status() { return sms_status; }
    public void setSms_status(String sms_status) { this.sms_status = sms_status; }
    public String getSms_content() { return sms_content; }
    public void setSms_content(String sms_content) { this.sms_content = sms_content; }
    public String getSend_time() { return send_time; }
    public void setSend_time(String send_time) { this.send_time = send_time; }
    public String getBatch_id() { return batch_id; }
    public void setBatch_id(String batch_id) { this.batch_id = batch_id; }
    public String getReceiver_name() { return receiver_name; }
    public void setReceiver_name(String receiver_name) { this.receiver_name = receiver_name; }
    public String getReceiver_phone() { return receiver_phone; }
    public void setReceiver_phone(String receiver_phone) { this.receiver_phone = receiver_phone; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
}
