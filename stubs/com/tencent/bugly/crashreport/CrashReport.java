// Stand-in for Bugly's CrashReport (a crash-report service reporting to outside servers; its AAR needs Tinker, which is not served): remembers the user id and data and reports nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class CrashReport {
    public static String userId;
    public static final Map<String, String> userData = new HashMap<>();

    public static void setUserId(String id) {
        userId = id;
    }

    public static void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }
}
