// Stands in for the JPush SDK's service starter (cn.jpush.android.service.ServiceInterface), not served.
package cn.jpush.android.service;

import android.content.Context;

import cn.jpush.android.Configs;
import cn.jpush.android.data.PushMessage2;

public final class ServiceInterface {
    public static boolean serviceStarted;

    public static boolean isPushStopped(Context c) { return Configs.getServiceStoppedFlag(c) > 0; }
    public static boolean e(Context c) { return isPushStopped(c); }
    public static void setServiceStarted(Context c, boolean started) { serviceStarted = started; }
    /** Queues the message for DownloadService, which takes the queue when the network is up. */
    public static void startDownload(Context c, PushMessage2 m) {
        if (!DownloadService.pendingDownloads.contains(m)) DownloadService.pendingDownloads.offer(m);
    }
    public static void b(Context c, String pkg) {}
    public static void b(Context c) {}
    public static void c(Context c, int delay) {}
    public static void f(Context c) {}
    public static void g(Context c) {}
}
