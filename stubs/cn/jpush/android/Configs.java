// Stands in for the JPush SDK's settings store (cn.jpush.android.Configs), not served: values kept in memory and in LocalPrefs.
package cn.jpush.android;

import android.content.Context;

import cn.jpush.android.util.LocalPrefs;

public final class Configs {
    private static long launchedTime = -1L, rid, uid;
    private static int sid;
    private static String registeredAppKey;

    public static long getLaunchedTime() { return launchedTime; }
    public static void setLaunchedTime(long t) { launchedTime = t; }
    public static synchronized Long getNextRid() { return ++rid; }
    public static int getSid() { return sid; }
    public static long getUid() { return uid; }
    public static int getHeartbeatInterval() { return 290; }
    public static String getRegisteredAppKey() { return registeredAppKey; }
    public static void clearRegistered() { registeredAppKey = null; uid = 0L; }
    public static boolean isValidRegistered() { return uid != 0L; }
    public static boolean isReportDeviceInfoNeeded() { return false; }
    public static boolean isReportIndexNeeded() { return false; }
    public static boolean isCheckUserAppsNeeded() { return false; }
    public static boolean isReportLocationNeeded() { return false; }
    public static Object getReportTime() { return System.currentTimeMillis() / 1000L; }
    public static boolean isLbsEnabled(Context c) { return false; }
    public static boolean isCollectionLocationNeeded(Context c) { return false; }
    public static boolean isGetPhoneNumberNeeded(Context c) { return false; }
    public static boolean isLbsReportNow(Context c) { return LocalPrefs.getBoolean(c, "lbs_now", false); }
    public static void setLbsReportNow(Context c, boolean b) { LocalPrefs.setBoolean(c, "lbs_now", b); }
    public static void setLastReportLocation(Context c) { LocalPrefs.setLong(c, "lbs_last", System.currentTimeMillis()); }
    public static int getServiceStoppedFlag(Context c) { return LocalPrefs.getInt(c, "stopped", 0); }
    public static void setServiceStopedFlag(Context c, int flag) { LocalPrefs.setInt(c, "stopped", flag); }
    public static void setCustomBuilder(Context c, String id, String builder) { LocalPrefs.setString(c, "builder_" + id, builder); }
    public static int getNotificationMaxNum(Context c) { return LocalPrefs.getInt(c, "max_num", 5); }
    public static void setNotificationMaxNum(Context c, int n) { LocalPrefs.setInt(c, "max_num", n); }
    public static void setPushTime(Context c, String t) { LocalPrefs.setString(c, "push_time", t); }
    public static void setSilencePushTime(Context c, String t) { LocalPrefs.setString(c, "silence_time", t); }
    public static void setStopExecuted(Context c, boolean b) { LocalPrefs.setBoolean(c, "stop_executed", b); }
}
