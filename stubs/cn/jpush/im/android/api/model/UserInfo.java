// Stands in for the JMessage SDK's UserInfo (not served): an IM account's public profile.
package cn.jpush.im.android.api.model;

import java.io.File;

public abstract class UserInfo {
    public enum Field { nickname }

    public enum Gender { male, female, unknown }

    protected long userID;
    protected String userName;
    protected String appKey;
    protected String nickname;
    protected String avatarPath;
    protected String notename;
    protected int noDisturb;

    public long getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNotename() {
        return notename;
    }

    public int getNoDisturb() {
        return noDisturb;
    }

    public File getAvatarFile() {
        return avatarPath == null || !new File(avatarPath).isFile() ? null : new File(avatarPath);
    }
}
