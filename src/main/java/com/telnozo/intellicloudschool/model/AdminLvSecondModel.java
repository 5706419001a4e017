package com.telnozo.intellicloudschool.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/** A second-level row (item type 2) under a meeting of the admin attendance list; itemId is the action (1001-1004). */
public class AdminLvSecondModel implements MultiItemEntity {
    private String title;
    private int itemId;
    private int retroCount;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getItemId() { return itemId; }
    public void setItemId(int itemId) { this.itemId = itemId; }
    public int getRetroCount() { return retroCount; }
    public void setRetroCount(int retroCount) { this.retroCount = retroCount; }

    @Override
    public int getItemType() {
        return 2;
    }
}
