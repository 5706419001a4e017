/*
 * Bundles a conversation's last message text, last message time, unread count and message list
 * into one Parcelable object so it can be passed through Android Parcels. writeToParcel and the
 * Parcel constructor must handle the fields in the same order: three strings, then the list.
 * CREATOR is what the framework calls to rebuild instances.
 */
package com.telnozo.intellicloudschool.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jpush.im.android.api.model.Message;

import java.util.ArrayList;
import java.util.List;

public class QuestListConvBean implements Parcelable {

    /**
     * theLastConvContent : 列表对应对话聊天内容最后一条内容
     * theLastConvTime : 列表对应对话最后一条消息的时间
     * itemConvUnreadCnt : 列表对应对话消息未读数
     * messageList : List<Message> 当前会话信息列表
     */

    private String theLastConvContent;
    private String theLastConvTime;
    private String itemConvUnreadCnt;
    private List<Message> messageList;

    public String getTheLastConvContent() {
        return theLastConvContent;
    }

    public void setTheLastConvContent(String theLastConvContent) {
        this.theLastConvContent = theLastConvContent;
    }

    public String getTheLastConvTime() {
        return theLastConvTime;
    }

    public void setTheLastConvTime(String theLastConvTime) {
        this.theLastConvTime = theLastConvTime;
    }

    public String getItemConvUnreadCnt() {
        return itemConvUnreadCnt;
    }

    public void setItemConvUnreadCnt(String itemConvUnreadCnt) {
        this.itemConvUnreadCnt = itemConvUnreadCnt;
    }

    public List<Message> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<Message> messageList) {
        this.messageList = messageList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.theLastConvContent);
        dest.writeString(this.theLastConvTime);
        dest.writeString(this.itemConvUnreadCnt);
        // writeList writes each element through writeValue, so every Message in the list must be a
        // type Parcel can write, or this call throws. A null list is written as a length of -1.
        dest.writeList(this.messageList);
    }

    public QuestListConvBean() {
    }

    protected QuestListConvBean(Parcel in) {
        this.theLastConvContent = in.readString();
        this.theLastConvTime = in.readString();
        this.itemConvUnreadCnt = in.readString();
        // The list is created before readList fills it, so a list written as null reads back as
        // this empty ArrayList rather than null. The Message class loader is used to resolve the
        // element classes.
        this.messageList = new ArrayList<Message>();
        in.readList(this.messageList, Message.class.getClassLoader());
    }

    public static final Parcelable.Creator<QuestListConvBean> CREATOR = new Parcelable.Creator<QuestListConvBean>() {
        @Override
        public QuestListConvBean createFromParcel(Parcel source) {
            return new QuestListConvBean(source);
        }

        @Override
        public QuestListConvBean[] newArray(int size) {
            return new QuestListConvBean[size];
        }
    };
}
