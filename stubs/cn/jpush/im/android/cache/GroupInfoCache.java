// Stands in for the JMessage SDK's group cache (not served; also named GroupCache); nothing in this process creates a group, so none is known.
package cn.jpush.im.android.cache;

import cn.jpush.im.android.conversation.GroupInfoImpl;

public final class GroupInfoCache {
    public static GroupInfoImpl getGroupInfo(long groupId) {
        return null;
    }

    public static boolean hasGroupInfo(long groupId) {
        return getGroupInfo(groupId) != null;
    }

    public static String buildGroupTitle(long groupId, String displayName) {
        return String.valueOf(groupId);
    }
}
