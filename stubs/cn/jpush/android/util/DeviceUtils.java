// Stands in for the JPush SDK's device helper (cn.jpush.android.util.DeviceUtils), not served.
package cn.jpush.android.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;

import cn.jpush.android.data.PushMessage2;
import cn.jpush.android.service.PushService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceUtils {
    private static NetworkInfo net(Context c) {
        return ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }
    public static boolean isNetworkConnected(Context c) { NetworkInfo n = net(c); return n != null && n.isConnected(); }
    public static int getNetworkType(Context c) { NetworkInfo n = net(c); return n == null ? -1 : n.getType(); }
    public static String getNetworkExtraInfo(Context c) { NetworkInfo n = net(c); return n == null ? "" : n.getExtraInfo(); }
    public static String getNetworkTypeName(int type) { return String.valueOf(type); }
    public static boolean hasPermission(Context c, String permission) {
        return c.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
    public static boolean canScanWifi(Context c) { return hasPermission(c, android.Manifest.permission.ACCESS_WIFI_STATE); }
    /** The push services of other apps on the device: none in this build. */
    public static List<ComponentName> findPushServices(Context c) { return new ArrayList<>(); }
    public static void sendBroadcast(Context c, String action, Bundle extras) {
        c.sendBroadcast(new Intent(action).putExtras(extras).addCategory(c.getPackageName()));
    }
    /** Whether the manifest declares the push service. */
    public static boolean checkServiceConfig(Context c) {
        return !c.getPackageManager().queryIntentServices(new Intent(c, PushService.class), 0).isEmpty();
    }
    public static void onServiceCreate(Context c) {}
    public static void onServiceDestroy(Context c) {}
    public static void acquireWakeLock(Context c) {}
    public static void releaseWakeLock() {}
    public static void handleShutdown(Context c) {}
    public static Intent buildNotificationIntent(Context c, PushMessage2 m) {
        return c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
    }
    public static String parseTag(Context c, String tag) { return tag; }
    public static void handleDownloaded(Context c, PushMessage2 m) {}
    public static void installApk(Context c, String path) {
        c.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)),
                "application/vnd.android.package-archive").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
    public static JSONObject buildReport(String type, JSONArray items) {
        try {
            return items == null || items.length() == 0 ? null : new JSONObject().put(type, items);
        } catch (JSONException e) {
            return null;
        }
    }
    public static Object getReportField(Context c) { return c.getPackageName(); }
    public static Object getReportExtra() { return android.os.Build.MODEL; }
}
