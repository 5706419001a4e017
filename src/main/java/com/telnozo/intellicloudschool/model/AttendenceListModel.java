package com.telnozo.intellicloudschool.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

/** The admin's meetings (attendence_check/index.json). */
public class AttendenceListModel {
    private int page_num;
    private List<RowsBean> rows;

    public int getPage_num() { return page_num; }
    public void setPage_num(int page_num) { this.page_num = page_num; }
    public List<RowsBean> getRows() { return rows; }
    public void setRows(List<RowsBean> rows) { this.rows = rows; }

    /** A meeting row (item type 1, level 0). */
    public static class RowsBean extends AbstractExpandableItem<AdminLvSecondModel> implements MultiItemEntity {
        private int id;
        private String publisher;
        private String title;
        private String start_time;
        private int apply_number;
        private int sign_in_number;
        private int teacher_number;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getPublisher() { return publisher; }
        public void setPublisher(String publisher) { this.publisher = publisher; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getStart_time() { return start_time; }
        public void setStart_time(String start_time) { this.start_time = start_time; }
        public int getApply_number() { return apply_number; }
        public void setApply_number(int apply_number) { this.apply_number = apply_number; }
        public int getSign_in_number() { return sign_in_number; }
        public void setSign_in_number(int sign_in_number) { this.sign_in_number = sign_in_number; }
        public int getTeacher_number() { return teacher_number; }
        public void setTeacher_number(int teacher_number) { this.teacher_number = teacher_number; }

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
