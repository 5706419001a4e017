/*
 * Stores the fields of one teaching resource or directory entry: publisher, title, types, subject,
 * attachment name and URL, publish time, class and directory ids, a directory flag and a name.
 * Most String fields start as empty strings, so their getters return non-null values until a
 * setter is passed null. Nothing here links the directory fields to the entry fields or validates
 * any value.
 */
package com.telnozo.intellicloudschool.model;

public class TeachSourceFilterModel {

    private String mPublisher = "";
    private String mTitle = "";
    private String mType = "";
    private String mSubjectName = "";
    private String mAttachmentName = "";
    private String mAttachmentUrl = "";
    /**
     * Unlike its neighbours this field has no initializer, so getmPublisheTime returns null on a
     * fresh instance.
     */
    private String mPublisheTime;
    private String mSourceType = "";
    private String dirType = "";
    private String classId = "";
    /**
     * dirId and mId are ints defaulting to 0, and isDir defaults to false; none is checked against
     * the others.
     */
    private int dirId;
    private int mId;
    private boolean isDir;
    private String dirName = "";

    public String getmSourceType() {
        return mSourceType;
    }

    public void setmSourceType(String mSourceType) {
        this.mSourceType = mSourceType;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public boolean isDir() {
        return isDir;
    }

    /**
     * The parameter is named dir, so the field can be assigned without this.
     */
    public void setDir(boolean dir) {
        isDir = dir;
    }

    public String getDirType() {
        return dirType;
    }

    public void setDirType(String dirType) {
        this.dirType = dirType;
    }

    public int getDirId() {
        return dirId;
    }

    public void setDirId(int dirId) {
        this.dirId = dirId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public String getmAttachmentUrl() {
        return mAttachmentUrl;
    }

    public void setmAttachmentUrl(String mAttachmentUrl) {
        this.mAttachmentUrl = mAttachmentUrl;
    }

    public String getmAttachmentName() {
        return mAttachmentName;
    }

    public void setmAttachmentName(String mAttachmentName) {
        this.mAttachmentName = mAttachmentName;
    }

    public String getmSubjectName() {
        return mSubjectName;
    }

    public void setmSubjectName(String mSubjectName) {
        this.mSubjectName = mSubjectName;
    }

    public String getmPublisher() {
        return mPublisher;
    }

    public void setmPublisher(String mPublisher) {
        this.mPublisher = mPublisher;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public String getmPublisheTime() {
        return mPublisheTime;
    }

    public void setmPublisheTime(String mPublisheTime) {
        this.mPublisheTime = mPublisheTime;
    }
}
