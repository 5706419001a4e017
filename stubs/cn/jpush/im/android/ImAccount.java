// Stands in for the JMessage SDK's account state (not served): read from the account that JMessageClient logged in.
package cn.jpush.im.android;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.avatar.HashUtil;

public final class ImAccount {
    /** The in-process server's clock is this device's clock, synced when the SDK loads. */
    private static final long syncTime = System.currentTimeMillis();
    /** 1: notify with ring and vibration; 0: no notifications. */
    private static final int notificationFlag = 1;
    private static final int noDisturbGlobal = 0;

    public static long getUid() {
        UserInfo me = JMessageClient.getMyInfo();
        return me == null ? 0L : me.getUserID();
    }

    public static long getUserId() {
        return getUid();
    }

    public static String getUserName() {
        UserInfo me = JMessageClient.getMyInfo();
        return me == null ? null : me.getUserName();
    }

    public static String getUserKey() {
        return HashUtil.hash(getUserName());
    }

    public static boolean isAvailable() {
        return getUid() != 0L;
    }

    public static long getSyncTime() {
        return syncTime;
    }

    public static long getServerTimeAtSync() {
        return syncTime;
    }

    public static long getLocalTimeAtSync() {
        return syncTime;
    }

    public static int getNoDisturbGlobal() {
        return noDisturbGlobal;
    }

    public static int getNotificationFlag() {
        return notificationFlag;
    }
}
