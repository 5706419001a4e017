package com.telnozo.intellicloudschool.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/** The tasks sent to the teacher (teacher_mission_index.json). */
public class TeacherTaskModel {
    private int page_num;
    private List<DataListBean> data_list;

    public int getPage_num() { return page_num; }
    public void setPage_num(int page_num) { this.page_num = page_num; }
    public List<DataListBean> getData_list() { return data_list; }
    public void setData_list(List<DataListBean> data_list) { this.data_list = data_list; }

    public static class DataListBean implements Parcelable {
        private int id;
        private String title;
        private String publisher;
        private String publish_date;
        private String intro;
        private String deadline;
        private String reply_status;
        private int is_forwardable;
        private int have_attachment;
        private int perform_assess;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getPublisher() { return publisher; }
        public void setPublisher(String publisher) { this.publisher = publisher; }
        public String getPublish_date() { return publish_date; }
        public void setPublish_date(String publish_date) { this.publish_date = publish_date; }
        public String getIntro() { return intro; }
        public void setIntro(String intro) { this.intro = intro; }
        public String getDeadline() { return deadline; }
        public void setDeadline(String deadline) { this.deadline = deadline; }
        public String getReply_status() { return reply_status; }
        public void setReply_status(String reply_status) { this.reply_status = reply_status; }
        public int getIs_forwardable() { return is_forwardable; }
        public void setIs_forwardable(int is_forwardable) { this.is_forwardable = is_forwardable; }
        public int getHave_attachment() { return have_attachment; }
        public void setHave_attachment(int have_attachment) { this.have_attachment = have_attachment; }
        public int getPerform_assess() { return perform_assess; }
        public void setPerform_assess(int perform_assess) { this.perform_assess = perform_assess; }

        public DataListBean() {
        }

        protected DataListBean(Parcel in) {
            id = in.readInt();
            title = in.readString();
            publisher = in.readString();
            publish_date = in.readString();
            intro = in.readString();
            deadline = in.readString();
            reply_status = in.readString();
            is_forwardable = in.readInt();
            have_attachment = in.readInt();
            perform_assess = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(title);
            dest.writeString(publisher);
            dest.writeString(publish_date);
            dest.writeString(intro);
            dest.writeString(deadline);
            dest.writeString(reply_status);
            dest.writeInt(is_forwardable);
            dest.writeInt(have_attachment);
            dest.writeInt(perform_assess);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DataListBean> CREATOR = new Creator<DataListBean>() {
            @Override
            public DataListBean createFromParcel(Parcel source) {
                return new DataListBean(source);
            }

            @Override
            public DataListBean[] newArray(int size) {
                return new DataListBean[size];
            }
        };
    }
}
