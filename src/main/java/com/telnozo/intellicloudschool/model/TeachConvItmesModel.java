/*
 * Keeps a conversation summary (last message text and time, unread count and message list)
 * together with a question's title, start time, extra id and status. It only stores and returns
 * values and implements no Parcelable interface. Fields start at Java defaults: null for objects
 * and 0 for the two ints.
 */
package com.telnozo.intellicloudschool.model;

import cn.jpush.im.android.api.model.Message;

import java.util.List;

public class TeachConvItmesModel {

    private String theLastConvContent; //JSON聊天内容最后一条内容
    private String theLastConvTime; //最后一条消息的时间
    private String itemConvUnreadCnt; //item对应消息未读数
    private List<Message> messageList; //当前会话信息列表
    private String questionTitle;
    private String questionStartTime;
    /**
     * questExtraId and questStatus are ints, so an unset value reads as 0 and cannot be told apart
     * from a set 0.
     */
    private int questExtraId;
    private int questStatus;

    public int getQuestStatus() {
        return questStatus;
    }

    public void setQuestStatus(int questStatus) {
        this.questStatus = questStatus;
    }

    public int getQuestExtraId() {
        return questExtraId;
    }

    public void setQuestExtraId(int questExtraId) {
        this.questExtraId = questExtraId;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public String getQuestionStartTime() {
        return questionStartTime;
    }

    public void setQuestionStartTime(String questionStartTime) {
        this.questionStartTime = questionStartTime;
    }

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

    /**
     * Returns the stored list reference itself, so edits through it change this model's list.
     */
    public List<Message> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<Message> messageList) {
        this.messageList = messageList;
    }
}
