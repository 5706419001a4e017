package com.telnozo.intellicloudschool.model;

import java.util.List;

/** Teaching files found by a search (search_teach_file_list.json). */
public class SearchResultModel {
    private List<DataListBean> data_list;

    public List<DataListBean> getData_list() { return data_list; }
    public void setData_list(List<DataListBean> data_list) { this.data_list = data_list; }

    public static class DataListBean {
        private NewTeachFileBean new_teach_file;

        public NewTeachFileBean getNew_teach_file() { return new_teach_file; }
        public void setNew_teach_file(NewTeachFileBean new_teach_file) { this.new_teach_file = new_teach_file; }

        public static class NewTeachFileBean {
            private int id;
            private String publisher;
            private String title;
            private String type;
            private String publish_time;
            private String subject_name;
            private String attachment_name;
            private String attachment_url;
            private String file_type;

            public int getId() { return id; }
            public void setId(int id) { this.id = id; }
            public String getPublisher() { return publisher; }
            public void setPublisher(String publisher) { this.publisher = publisher; }
            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
            public String getType() { return type; }
            public void setType(String type) { this.type = type; }
            public String getPublish_time() { return publish_time; }
            public void setPublish_time(String publish_time) { this.publish_time = publish_time; }
            public String getSubject_name() { return subject_name; }
            public void setSubject_name(String subject_name) { this.subject_name = subject_name; }
            public String getAttachment_name() { return attachment_name; }
            public void setAttachment_name(String attachment_name) { this.attachment_name = attachment_name; }
            public String getAttachment_url() { return attachment_url; }
            public void setAttachment_url(String attachment_url) { this.attachment_url = attachment_url; }
            public String getFile_type() { return file_type; }
            public void setFile_type(String file_type) { this.file_type = file_type; }
        }
    }
}
