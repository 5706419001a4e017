package com.telnozo.intellicloudschool.model;

/** One admin tile of the home page: its label and icon. */
public class AdminAuthModel {
    private String authName;
    private int authIconRes;

    public String getAuthName() { return authName; }
    public void setAuthName(String authName) { this.authName = authName; }
    public int getAuthIconRes() { return authIconRes; }
    public void setAuthIconRes(int authIconRes) { this.authIconRes = authIconRes; }
}
