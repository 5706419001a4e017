// Stands in for the JPush SDK's service state (cn.jpush.android.dispatch.ServiceStateHolder), not served.
package cn.jpush.android.dispatch;

import android.content.Context;

import cn.jpush.android.Configs;
import cn.jpush.android.service.StopReason;

public final class ServiceStateHolder {
    private static Context context;
    public static StopReason state;
    private static short serial;

    public static void setState(Context c, StopReason r) { context = c; state = r; }
    public static synchronized short nextSerial() { return ++serial; }
    /** Whether push was stopped by the app. */
    public static boolean isStopped() { return context != null && Configs.getServiceStoppedFlag(context) > 0; }
}
