// Stands in for the JPush SDK's local notifications (cn.jpush.android.service.LocalNotificationManager), not served: kept in memory.
package cn.jpush.android.service;

import android.content.Context;

import cn.jpush.android.data.JPushLocalNotification;

import java.util.HashMap;

public final class LocalNotificationManager {
    private static LocalNotificationManager instance;
    private final HashMap<Long, JPushLocalNotification> pending = new HashMap<>();

    public static synchronized LocalNotificationManager getInstance(Context c) {
        if (instance == null) instance = new LocalNotificationManager();
        return instance;
    }
    public void onConnected(Context c) {}
    public void addNotification(Context c, JPushLocalNotification n) { pending.put(n.notificationId, n); }
    public void removeNotification(Context c, long id) { pending.remove(id); }
    public void clearNotifications(Context c) { pending.clear(); }
}
