// Stand-in for Bugly's crash-report service (its AAR needs Tinker, which is not served, and reports to outside servers): remembers the init and reports nothing.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static String appId;

    public static void init(Context context, String appId, boolean isDebug) {
        Bugly.appId = appId;
    }
}
