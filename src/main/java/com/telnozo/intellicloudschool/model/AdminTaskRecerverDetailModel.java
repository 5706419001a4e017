/*
 * Holds the result of one task for a receiver: a status, an is_expired int and a list of replies.
 * Each ReplyListBean is one reply with its status, invalid reason, completion date, replier,
 * content and a list of AttachmentListBean entries. Each AttachmentListBean holds a URL, an id and
 * a name. Both nested types are Parcelable. A reply writes its scalar fields first and its
 * attachment list last, and each attachment is written and read through its own CREATOR. The outer
 * class is not Parcelable, so only replies and attachments can be passed through a Parcel.
 */
package com.telnozo.intellicloudschool.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AdminTaskRecerverDetailModel {

    private String status;
    /**
     * Stored as an int, and this class does not interpret its value.
     */
    private int is_expired;
    /**
     * Null until set. The getter returns this same list object, not a copy.
     */
    private List<ReplyListBean> reply_list;


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getIs_expired() {
        return is_expired;
    }

    public void setIs_expired(int is_expired) {
        this.is_expired = is_expired;
    }

    public List<ReplyListBean> getReply_list() {
        return reply_list;
    }

    public void setReply_list(List<ReplyListBean> reply_list) {
        this.reply_list = reply_list;
    }

    public static class ReplyListBean implements Parcelable {

        private String status;
        private String invalid_reason;
        private String complete_date;
        /**
         * This single name String sits next to attachment_list. The two are stored and parcelled
         * independently, and nothing here keeps them in step.
         */
        private String attachment_name;
        private String replier_name;
        private int id;
        private String reply_content;

        /**
         * Written last and read last. Keeping the list at the end on both sides matters, because
         * its length and element data follow the scalar fields in the Parcel.
         */
        private List<AttachmentListBean> attachment_list;

        public List<AttachmentListBean> getAttachment_list() {
            return attachment_list;
        }

        public void setAttachment_list(List<AttachmentListBean> attachment_list) {
            this.attachment_list = attachment_list;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getInvalid_reason() {
            return invalid_reason;
        }

        public void setInvalid_reason(String invalid_reason) {
            this.invalid_reason = invalid_reason;
        }

        public String getComplete_date() {
            return complete_date;
        }

        public void setComplete_date(String complete_date) {
            this.complete_date = complete_date;
        }

        public String getAttachment_name() {
            return attachment_name;
        }

        public void setAttachment_name(String attachment_name) {
            this.attachment_name = attachment_name;
        }

        public String getReplier_name() {
            return replier_name;
        }

        public void setReplier_name(String replier_name) {
            this.replier_name = replier_name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getReply_content() {
            return reply_content;
        }

        public void setReply_content(String reply_content) {
            this.reply_content = reply_content;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.status);
            dest.writeString(this.invalid_reason);
            dest.writeString(this.complete_date);
            dest.writeString(this.attachment_name);
            dest.writeString(this.replier_name);
            dest.writeInt(this.id);
            dest.writeString(this.reply_content);
            // writeList stores each attachment as a Parcelable with its class name. A null list is
            // written as length -1 and comes back as an empty list, not null.
            dest.writeList(this.attachment_list);
        }

        /**
         * Leaves attachment_list null, while the Parcel constructor always sets it to a list.
         */
        public ReplyListBean() {
        }

        /**
         * Reads the scalar fields in write order, then the attachment list.
         */
        protected ReplyListBean(Parcel in) {
            this.status = in.readString();
            this.invalid_reason = in.readString();
            this.complete_date = in.readString();
            this.attachment_name = in.readString();
            this.replier_name = in.readString();
            this.id = in.readInt();
            this.reply_content = in.readString();
            // readList adds elements to a list that already exists, so an empty list is created
            // first.
            this.attachment_list = new ArrayList<AttachmentListBean>();
            // The AttachmentListBean class loader lets Parcel find the nested class as it rebuilds
            // each element.
            in.readList(this.attachment_list, AttachmentListBean.class.getClassLoader());
        }

        public static final Parcelable.Creator<ReplyListBean> CREATOR = new Parcelable.Creator<ReplyListBean>() {
            @Override
            public ReplyListBean createFromParcel(Parcel source) {
                return new ReplyListBean(source);
            }

            @Override
            public ReplyListBean[] newArray(int size) {
                return new ReplyListBean[size];
            }
        };

        /**
         * One attachment, written to the Parcel as url, id, name. ReplyListBean's readList calls
         * this CREATOR once per element.
         */
        public static class AttachmentListBean implements Parcelable {
            private String url;
            private int id;
            private String name;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }


            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.url);
                dest.writeInt(this.id);
                dest.writeString(this.name);
            }

            public AttachmentListBean() {
            }

            protected AttachmentListBean(Parcel in) {
                this.url = in.readString();
                this.id = in.readInt();
                this.name = in.readString();
            }

            public static final Creator<AttachmentListBean> CREATOR = new Creator<AttachmentListBean>() {
                @Override
                public AttachmentListBean createFromParcel(Parcel source) {
                    return new AttachmentListBean(source);
                }

                @Override
                public AttachmentListBean[] newArray(int size) {
                    return new AttachmentListBean[size];
                }
            };
        }
    }
}
