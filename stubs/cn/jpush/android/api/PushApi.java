// Stands in for the JPush SDK's notification helper (cn.jpush.android.api.PushApi), not served.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.PushAction;
import cn.jpush.android.dispatch.RemoteStateProxy;
import cn.jpush.android.data.PushMessage2;

import java.util.HashMap;

public final class PushApi {
    private static NotificationManager nm(Context c) {
        return (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    public static void cancelNotification(Context c, int id) { nm(c).cancel(id); }
    public static void clearAllNotifications(Context c) { nm(c).cancelAll(); }
    public static void removeOldestNotifications(Context c, int n) {
        for (int i = 0; i < n; i++) {
            int id = RemoteStateProxy.queryState();
            if (id != 0) cancelNotification(c, id);
        }
    }
    public static void setNotificationInfo(Notification n, Context c, String title, String text, PendingIntent pi) {
        n.contentIntent = pi;
        n.extras.putString(Notification.EXTRA_TITLE, title);
        n.extras.putString(Notification.EXTRA_TEXT, text);
    }
    public static int getNotificationId(PushMessage2 m, int kind) {
        return (m.messageId == null ? 0 : m.messageId.hashCode()) + kind;
    }
    public static Notification buildNotification(Context c, int id, Intent intent, PushMessage2 m, boolean clearable, boolean toDownload) {
        PendingIntent pi = toDownload ? PendingIntent.getBroadcast(c, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)
                : PendingIntent.getActivity(c, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification n = new Notification.Builder(c).setSmallIcon(c.getApplicationInfo().icon).setContentTitle(m.title)
                .setContentIntent(pi).setAutoCancel(clearable).build();
        if (!clearable) n.flags |= Notification.FLAG_NO_CLEAR;
        return n;
    }
    /** The app's resource ids of the given type for the names that exist. */
    public static HashMap<String, Integer> getResourceIds(String type, String[] names) {
        HashMap<String, Integer> ids = new HashMap<>();
        for (String name : names) {
            Context app = PushAction.context;
            int id = app == null ? 0 : app.getResources().getIdentifier(name, type, app.getPackageName());
            if (id != 0) ids.put(name, id);
        }
        return ids;
    }
}
