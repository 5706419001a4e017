// Stands in for the JMessage SDK's GroupInfo (not served): a chat group's profile and members.
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

public abstract class GroupInfo {
    protected String groupName;
    protected int noDisturb;
    protected final List<UserInfo> memberInfos = new ArrayList<>();

    public String getGroupName() {
        return groupName;
    }

    public int getNoDisturb() {
        return noDisturb;
    }

    public UserInfo getGroupMemberInfo(String userName, String appKey) {
        for (UserInfo info : memberInfos) {
            if (info.getUserName().equals(userName) && (appKey == null || appKey.equals(info.getAppKey()))) {
                return info;
            }
        }
        return null;
    }
}
