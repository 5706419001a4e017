package com.telnozo.intellicloudschool.entity;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/** Substitution requests (course_substitute/*.json, parsed by Gson). */
public class ScheduleTake {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<DataListBean> data_list;

        public List<DataListBean> getData_list() { return data_list; }

        public static class DataListBean implements Parcelable {
            private int id;
            private int status;
            private int from_teacher_id;
            private int to_teacher_id;
            private boolean verify_abled;
            private String class_name;
            private String period_name;
            private String course_date;
            private String subject_name;
            private String from_teacher_name;
            private String to_teacher_name;
            private String apply_reason;
            private String apply_time;
            private String agree_content;
            private String reply_content;
            private String role_names;

            public int getId() { return id; }
            public int getStatus() { return status; }
            public int getFrom_teacher_id() { return from_teacher_id; }
            public int getTo_teacher_id() { return to_teacher_id; }
            public boolean isVerify_abled() { return verify_abled; }
            public String getClass_name() { return class_name; }
            public String getPeriod_name() { return period_name; }
            public String getCourse_date() { return course_date; }
            public String getSubject_name() { return subject_name; }
            public String getFrom_teacher_name() { return from_teacher_name; }
            public String getTo_teacher_name() { return to_teacher_name; }
            public String getApply_reason() { return apply_reason; }
            public String getApply_time() { return apply_time; }
            public String getAgree_content() { return agree_content; }
            public String getReply_content() { return reply_content; }
            public String getRole_names() { return role_names; }

            public DataListBean() {
            }

            protected DataListBean(Parcel in) {
                id = in.readInt();
                status = in.readInt();
                from_teacher_id = in.readInt();
                to_teacher_id = in.readInt();
                verify_abled = in.readByte() != 0;
                class_name = in.readString();
                period_name = in.readString();
                course_date = in.readString();
                subject_name = in.readString();
                from_teacher_name = in.readString();
                to_teacher_name = in.readString();
                apply_reason = in.readString();
                apply_time = in.readString();
                agree_content = in.readString();
                reply_content = in.readString();
                role_names = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(id);
                dest.writeInt(status);
                dest.writeInt(from_teacher_id);
                dest.writeInt(to_teacher_id);
                dest.writeByte((byte) (verify_abled ? 1 : 0));
                dest.writeString(class_name);
                dest.writeString(period_name);
                dest.writeString(course_date);
                dest.writeString(subject_name);
                dest.writeString(from_teacher_name);
                dest.writeString(to_teacher_name);
                dest.writeString(apply_reason);
                dest.writeString(apply_time);
                dest.writeString(agree_content);
                dest.writeString(reply_content);
                dest.writeString(role_names);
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
}
