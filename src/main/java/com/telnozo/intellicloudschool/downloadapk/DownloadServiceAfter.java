package com.telnozo.intellicloudschool.downloadapk;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Hands the update download of DownloadApk.startRefresh (extra "download": downloadUrl, title)
 * to the system DownloadManager.
 */
public class DownloadServiceAfter extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle bundle = intent == null ? null : intent.getBundleExtra("download");
        if (bundle != null) {
            DownloadApk.download(this, bundle.getString("downloadUrl"), "云校园.apk", bundle.getString("title"));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
