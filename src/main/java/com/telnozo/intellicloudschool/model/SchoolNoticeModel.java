package com.telnozo.intellicloudschool.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A school notice, handed to the detail screen. */
public class SchoolNoticeModel implements Parcelable {
    private String title;
    private String desc;
    private String time;
    private String type;
    private String publisher;
    private String attachmentName;
    private String attachmentUrl;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getPublisher() { return publisher; }
    public void setPublisher(String publisher) { this.publisher = publisher; }
    public String getAttachmentName() { return attachmentName; }
    public void setAttachmentName(String attachmentName) { this.attachmentName = attachmentName; }
    public String getAttachmentUrl() { return attachmentUrl; }
    public void setAttachmentUrl(String attachmentUrl) { this.attachmentUrl = attachmentUrl; }

    public SchoolNoticeModel() {
    }

    protected SchoolNoticeModel(Parcel in) {
        title = in.readString();
        desc = in.readString();
        time = in.readString();
        type = in.readString();
        publisher = in.readString();
        attachmentName = in.readString();
        attachmentUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(time);
        dest.writeString(type);
        dest.writeString(publisher);
        dest.writeString(attachmentName);
        dest.writeString(attachmentUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SchoolNoticeModel> CREATOR = new Creator<SchoolNoticeModel>() {
        @Override
        public SchoolNoticeModel createFromParcel(Parcel source) {
            return new SchoolNoticeModel(source);
        }

        @Override
        public SchoolNoticeModel[] newArray(int size) {
            return new SchoolNoticeModel[size];
        }
    };
}
