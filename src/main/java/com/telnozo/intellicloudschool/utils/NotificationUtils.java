/*
 * Builds and posts status-bar notifications, with one path for Android O and later and one for
 * older versions. Each sendNotification overload checks the SDK level. On O and later it registers
 * a high-importance channel whose id is the shared prefix plus notifyId, then builds with a
 * builder bound to that same channel id. Older versions use a builder with no channel. Either way
 * the notification is posted through a lazily fetched NotificationManager under notifyId. One
 * overload shows a tappable message with title, text and PendingIntent; the other shows a 0–100
 * progress bar with sound and vibration turned down.
 */
package com.telnozo.intellicloudschool.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.telnozo.intellicloudschool.R;

public class NotificationUtils extends ContextWrapper {

    private NotificationManager manager;
    /**
     * Channel ids are this prefix with notifyId appended, so notify id 5 uses the prefix followed
     * by "5"; the channel and the builder must append the same number or the builder names an
     * unregistered channel.
     */
    public static final String id="com.telnozo.intellicloudschool"+"channel";

    public NotificationUtils(Context context){
        super(context);
    }

    /**
     * Called on every send; the platform accepts re-creating an existing channel id, which may
     * update its name but keeps the importance it was first created with.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createNotificationChannel(String name, int notifyId){
        NotificationChannel channel1 =
                new NotificationChannel(id+notifyId,name,NotificationManager.IMPORTANCE_HIGH);
        getManager().createNotificationChannel(channel1);
    }

    /**
     * Looked up once and cached in the field, so every later call shares the same manager.
     */
    private NotificationManager getManager() {
        if (manager==null){
            manager= (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    /**
     * O-and-later builder; the channel id+notifyId must already exist, which sendNotification
     * ensures. setAutoCancel removes the notification when tapped, and DEFAULT_ALL applies the
     * default sound, vibration and lights.
     */
    public NotificationCompat.Builder getChannelNotification(int notifyId, String title,
                                                             String content, PendingIntent pendingIntent){
        return new NotificationCompat.Builder(getApplicationContext(), id+notifyId)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.icon)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentIntent(pendingIntent);
    }

    /**
     * Pre-O counterpart of the tappable builder, using the constructor without a channel id but
     * otherwise the same content and behavior.
     */
    public NotificationCompat.Builder getNotification_25(String title, String content, PendingIntent pendingIntent){
        return new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.icon)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentIntent(pendingIntent);
    }

    /**
     * Progress builder: max is 100, so progress is a percentage and the bar is determinate. Only
     * default lights are used, and setOnlyAlertOnce keeps repeated updates under the same id from
     * alerting again.
     */
    public NotificationCompat.Builder getChannelNotification(int notifyId, String content, int progress){
        return new NotificationCompat.Builder(getApplicationContext(), id+notifyId)
                .setContentTitle("启明学堂")
                .setContentText(content)
                .setProgress(100,progress,false)
                .setSmallIcon(R.drawable.icon)
                .setVibrate(new long[]{0})
                .setSound(null)
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true);
    }

    /**
     * Pre-O progress builder; unlike the channel variant it does not set setOnlyAlertOnce.
     */
    public NotificationCompat.Builder getNotification_25(String content, int progress){
        return new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle("启明学堂")
                .setContentText(content)
                .setProgress(100,progress,false)
                .setSmallIcon(R.drawable.icon)
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                .setVibrate(new long[]{0})
                .setSound(null)
                .setAutoCancel(true);
    }

    public void sendNotification(int notifyId, String name, String title, String content,
                                 PendingIntent pendingIntent){
        // On O and later the channel is created before notify because a notification posted to an
        // unknown channel is not shown.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            createNotificationChannel(name, notifyId);
            Notification notification = getChannelNotification(notifyId, title, content, pendingIntent).build();
            getManager().notify(notifyId,notification);
        }else {
            Notification notification = getNotification_25(title, content, pendingIntent).build();
            getManager().notify(notifyId,notification);
        }
    }

    /**
     * Calling this repeatedly with the same notifyId and a growing progress replaces the earlier
     * notification, updating the bar in place.
     */
    public void sendNotification(int notifyId, String name, String content, int progress){
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            createNotificationChannel(name, notifyId);
            Notification notification = getChannelNotification(notifyId, content, progress).build();
            getManager().notify(notifyId,notification);
        }else {
            Notification notification=getNotification_25(content, progress).build();
            getManager().notify(notifyId,notification);
        }
    }

    /**
     * Removes the notification posted under notifyId; on O and later it first asks the manager to
     * delete the channel whose id is the bare prefix without a number.
     */
    public void cancel(int notifyId){
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            getManager().deleteNotificationChannel(id);
        }
        getManager().cancel(notifyId);
    }
}
