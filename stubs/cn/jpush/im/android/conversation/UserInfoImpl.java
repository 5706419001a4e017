// Stands in for the JMessage SDK's UserInfoImpl (not served): the profile bean that the SDK's user table reads and writes.
package cn.jpush.im.android.conversation;

import android.text.TextUtils;

import cn.jpush.im.android.api.model.UserInfo;

import java.io.File;

public class UserInfoImpl extends UserInfo {
    private String noteText, signature, remark, region, address, genderString, avatar;
    private int star, blacklist, state;
    private boolean friend;
    private Gender gender = Gender.unknown;
    private long birthday;

    public void setUserID(long userID) { this.userID = userID; }
    public void setUserName(String userName) { this.userName = userName; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public void setNotename(String notename) { this.notename = notename; }
    public void setNoteText(String noteText) { this.noteText = noteText; }
    public String getNoteText() { return noteText; }
    public void setSignature(String signature) { this.signature = signature; }
    public String getSignature() { return signature; }
    public void setRemark(String remark) { this.remark = remark; }
    public String getRemark() { return remark; }
    public void setRegion(String region) { this.region = region; }
    public String getRegion() { return region; }
    public void setAddress(String address) { this.address = address; }
    public void setStar(int star) { this.star = star; }
    public int getStar() { return star; }
    public void setBlacklist(int blacklist) { this.blacklist = blacklist; }
    public int getBlacklist() { return blacklist; }
    public void setNoDisturb(int noDisturb) { this.noDisturb = noDisturb; }
    public void setFriend(boolean friend) { this.friend = friend; }
    public boolean isFriend() { return friend; }
    public void setGender(Gender gender) { this.gender = gender; }
    public void setGenderString(String genderString) { this.genderString = genderString; }
    public String getGenderString() { return genderString; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getAvatar() { return avatar; }
    public void setAvatarPath(String avatarPath) { this.avatarPath = avatarPath; }
    public File getOriginalAvatarFile() { return getAvatarFile(); }
    public void setBirthday(long birthday) { this.birthday = birthday; }
    public void setState(int state) { this.state = state; }

    public String getDisplayName(boolean withUserName) {
        return !TextUtils.isEmpty(notename) ? notename : !TextUtils.isEmpty(nickname) ? nickname : withUserName ? userName : "";
    }

    public String resolveUserName(boolean fallback) {
        return userName;
    }

    public void updateFrom(UserInfoImpl other, boolean a, boolean b, boolean c) {
        userID = other.userID;
        nickname = other.nickname;
        avatarPath = other.avatarPath;
    }
}
