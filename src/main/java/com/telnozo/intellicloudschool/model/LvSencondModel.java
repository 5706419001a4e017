package com.telnozo.intellicloudschool.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/** A second-level row (item type 2) under a meeting of the teacher's attendance list; id 1 signs in, 2 applies. */
public class LvSencondModel implements MultiItemEntity {
    private String title;
    private int conferenceId;
    private int id;
    private String apply_status;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getConferenceId() { return conferenceId; }
    public void setConferenceId(int conferenceId) { this.conferenceId = conferenceId; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getApply_status() { return apply_status; }
    public void setApply_status(String apply_status) { this.apply_status = apply_status; }

    @Override
    public int getItemType() {
        return 2;
    }
}
