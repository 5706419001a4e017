package com.telnozo.intellicloudschool.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

/** The meetings a teacher attends (attendence_check/teacher_list.json). */
public class TeacherAttenListModel {
    private int page_num;
    private List<ConferenceListBean> conference_list;

    public int getPage_num() { return page_num; }
    public void setPage_num(int page_num) { this.page_num = page_num; }
    public List<ConferenceListBean> getConference_list() { return conference_list; }
    public void setConference_list(List<ConferenceListBean> conference_list) { this.conference_list = conference_list; }

    /** A meeting row (item type 1, level 0); hasSecondLv is set by the list screen. */
    public static class ConferenceListBean extends AbstractExpandableItem<LvSencondModel> implements MultiItemEntity {
        private int conference_id;
        private String publisher;
        private String title;
        private String start_time;
        private String apply_status;
        private boolean is_signed;
        private boolean sign_in_enabled;
        private boolean apply_enabled;
        private boolean hasSecondLv;

        public int getConference_id() { return conference_id; }
        public void setConference_id(int conference_id) { this.conference_id = conference_id; }
        public String getPublisher() { return publisher; }
        public void setPublisher(String publisher) { this.publisher = publisher; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getStart_time() { return start_time; }
        public void setStart_time(String start_time) { this.start_time = start_time; }
        public String getApply_status() { return apply_status; }
        public void setApply_status(String apply_status) { this.apply_status = apply_status; }
        public boolean isIs_signed() { return is_signed; }
        public void setIs_signed(boolean is_signed) { this.is_signed = is_signed; }
        public boolean isSign_in_enabled() { return sign_in_enabled; }
        public void setSign_in_enabled(boolean sign_in_enabled) { this.sign_in_enabled = sign_in_enabled; }
        public boolean isApply_enabled() { return apply_enabled; }
        public void setApply_enabled(boolean apply_enabled) { this.apply_enabled = apply_enabled; }
        public boolean isHasSecondLv() { return hasSecondLv; }
        public void setHasSecondLv(boolean hasSecondLv) { this.hasSecondLv = hasSecondLv; }

        @Override
        public int getItemType() {
            return 1;
        }

        @Override
        public int getLevel() {
            return 0;
        }
    }
}
