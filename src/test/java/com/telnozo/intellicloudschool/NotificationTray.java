// The device's notification tray under Robolectric's NotificationManager, for the start command: it keeps a line for
// each notification that the app posts or changes, which AppDriver prints.
package com.telnozo.intellicloudschool;

import android.app.Notification;
import android.app.NotificationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/** Robolectric's NotificationManager, which also keeps "TITLE TEXT" of each notification posted, from any thread. */
@Implements(NotificationManager.class)
public class NotificationTray extends ShadowNotificationManager {
    static final Queue<String> posted = new ConcurrentLinkedQueue<>();

    @Implementation
    @Override
    protected void notify(String tag, int id, Notification notification) {
        super.notify(tag, id, notification);
        posted.add(notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " "
                + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
