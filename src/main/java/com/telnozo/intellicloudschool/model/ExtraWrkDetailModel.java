/*
 * Holds one overtime record for display: status, applicant name and applied time, work date and
 * duration, reason, reviewer name, review time and remark, an id and a verifyAble flag. Unlike
 * AdminExteWrkModel.DataBean, it keeps the duration as a String and the review permission as a
 * boolean, so moving values between the two means converting their types. writeToParcel and the
 * Parcel constructor use the same order: nine Strings, then the int id, then one byte for the
 * flag.
 */
package com.telnozo.intellicloudschool.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 加班工时 细节model
 */
public class ExtraWrkDetailModel implements Parcelable {
    private String status;  //加班时间的状态
    private String applyName; // 申请人姓名
    private String applyTime; //申请时间
    private String workDate; //加班日期
    private String workDuration;//加班时长
    private String reason; //加班原因
    private String replyName; //审核人姓名
    private String replyTime; //审核时间
    private String replyContent; //审核备注
    /**
     * An int, 0 until set.
     */
    private int id;

    /**
     * Parcelled as a single byte, after every other field.
     */
    private boolean verifyAble;//是否可审核

    public boolean isVerifyAble() {
        return verifyAble;
    }

    public void setVerifyAble(boolean verifyAble) {
        this.verifyAble = verifyAble;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getApplyName() {
        return applyName;
    }

    public void setApplyName(String applyName) {
        this.applyName = applyName;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getWorkDate() {
        return workDate;
    }

    public void setWorkDate(String workDate) {
        this.workDate = workDate;
    }

    public String getWorkDuration() {
        return workDuration;
    }

    public void setWorkDuration(String workDuration) {
        this.workDuration = workDuration;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReplyName() {
        return replyName;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Leaves every String null, id at 0 and verifyAble false until the setters run.
     */
    public ExtraWrkDetailModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
        dest.writeString(this.applyName);
        dest.writeString(this.applyTime);
        dest.writeString(this.workDate);
        dest.writeString(this.workDuration);
        dest.writeString(this.reason);
        dest.writeString(this.replyName);
        dest.writeString(this.replyTime);
        dest.writeString(this.replyContent);
        dest.writeInt(this.id);
        // The flag is written as byte 1 for true or 0 for false.
        dest.writeByte(this.verifyAble ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in the exact write order. The id int must come after the ninth String and before the
     * flag byte.
     */
    protected ExtraWrkDetailModel(Parcel in) {
        this.status = in.readString();
        this.applyName = in.readString();
        this.applyTime = in.readString();
        this.workDate = in.readString();
        this.workDuration = in.readString();
        this.reason = in.readString();
        this.replyName = in.readString();
        this.replyTime = in.readString();
        this.replyContent = in.readString();
        this.id = in.readInt();
        // Any non-zero byte reads back as true, so a written 1 becomes true and a written 0
        // becomes false.
        this.verifyAble = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ExtraWrkDetailModel> CREATOR = new Parcelable.Creator<ExtraWrkDetailModel>() {
        @Override
        public ExtraWrkDetailModel createFromParcel(Parcel source) {
            return new ExtraWrkDetailModel(source);
        }

        @Override
        public ExtraWrkDetailModel[] newArray(int size) {
            return new ExtraWrkDetailModel[size];
        }
    };
}
