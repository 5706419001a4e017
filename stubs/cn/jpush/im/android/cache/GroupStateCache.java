// Stands in for the JMessage SDK's pending group events (not served). No group exists in this process, so no event waits.
package cn.jpush.im.android.cache;

import cn.jpush.im.android.conversation.GroupEventInfo;

public final class GroupStateCache {
    public static boolean hasPendingEvent(long groupId) {
        return false;
    }

    public static GroupEventInfo getEventInfo(long groupId) {
        return null;
    }

    public static long getEventTime(long groupId) {
        return 0L;
    }
}
