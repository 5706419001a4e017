/*
 * Started service that downloads one APK over OkHttp and hands it to the package installer.
 * onStartCommand ignores intents without a "url" extra, and any start while the downloading flag
 * is set. Otherwise it enqueues the request. The callback streams the body into a fixed file under
 * external storage, shows percent progress through NotificationUtils, then calls installAPK.
 * installAPK clears the flag, cancels the notification and launches an ACTION_VIEW intent. The
 * flag is also cleared on request failure and on write errors, so a later start can try again.
 */
package com.telnozo.intellicloudschool.downloadapk;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.utils.FileUtil;
import com.telnozo.intellicloudschool.utils.NotificationUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadService extends Service {

    /**
     * This client is the service's own, separate from the OkGo client configured in
     * MainApplication, so those 60-second timeouts do not apply here.
     */
    private OkHttpClient okHttpClient = new OkHttpClient();

    private NotificationUtils mUtils;
    private final String channel_name = "更新";

    /**
     * Set in onStartCommand on the main thread and cleared in OkHttp callbacks on a worker thread.
     */
    private boolean downloading;

    private final int NOTIFY_ID = 101;
    /**
     * Starts at -1 so that a first progress of 0 still sends a notification.
     */
    private int curProgress = -1;
    /**
     * The folder is the external storage root, then the package name, then apk. The file name set
     * in onResponse is fixed, so each download overwrites the last one.
     */
    public final String SAVE_FILE_PATH = Environment.getExternalStorageDirectory() + File.separator + "com.telnozo.intellicloudschool" + File.separator + "apk";

    public DownloadService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand( Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        final String url = intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            return super.onStartCommand(intent, flags, startId);
        }

        // A second start while a download runs returns at once, so only one request is in flight.
        if (downloading) {
            return super.onStartCommand(intent, flags, startId);
        }

        downloading = true;
        Request request = new Request.Builder().url(OkHttpClientManager.redirect(url)).build();
        Call call = okHttpClient.newCall(request);
        // enqueue runs the callback on an OkHttp worker thread, so onStartCommand returns without
        // waiting for the download.
        call.enqueue(new Callback() {

            @Override
            public void onFailure( Call call,  IOException e) {
                // Clearing the flag on network failure lets the next start retry.
                downloading = false;
            }

            @SuppressWarnings("ResultOfMethodCallIgnored")
            @Override
            public void onResponse( Call call,  Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                FileOutputStream os = null;
                int len;

                File file = new File(SAVE_FILE_PATH);
                if (!file.exists()) {
                    file.mkdirs();
                }

                try {
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    File apkFile = new File(file, "云校园.apk");
                    os = new FileOutputStream(apkFile);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        os.write(buf, 0, len);
                        sum += len;

                        // Float math keeps the ratio from truncating to 0. Example: sum 1024 of
                        // total 4096 gives 0.25 * 100 = 25.
                        int progress = (int) ((sum * 1.0f / total) * 100);
                        // 更新下载进度通知
                        showNotification(progress);
                    }

                    os.flush();
                    installAPK(apkFile);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any read or write error clears the flag. The partly written file is left in
                    // place.
                    downloading = false;
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (os != null) {
                            os.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        return super.onStartCommand(intent, flags, startId);
    }

    private void showNotification(int progress) {
        // The notification helper is created lazily on the first progress update.
        if (mUtils == null) {
            mUtils = new NotificationUtils(this);
        }
        if (curProgress != progress) {
            curProgress = progress;
            mUtils.sendNotification(NOTIFY_ID, channel_name, "下载" + progress + "%", progress);
        }
    }


    private void installAPK(File file) {
        // The flag is cleared first, so a new start is accepted even if launching the installer
        // fails.
        downloading = false;
        mUtils.cancel(NOTIFY_ID);

        Intent installIntent = new Intent();
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            /*---7.0兼容问题介绍---*/
//            这段代码其实是实现了Android 7.0中FileProvider的兼容问题，如果你查看Android 7.0的适配文档，
//            就会发现，我们的访问文件的时候如果是直接使用Intent.setData()来实现的，会抛出一个
//            FileUriExposedException的错误
//            原因是不允许我们这样直接访问文件，而是需要打开一个文件流。但是如果我们就需要直接拿到这个文件路径怎么办呢？
//            系统提供了FileProvider以content://URI的形式来代替之前的file://URI，来实现兼容问题
            Uri contentUri = FileProvider.getUriForFile(this, getPackageName()+".fileProvider", file);
            // Grants the installer temporary read access to the content URI. Without it, the
            // installer cannot open the file.
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
        } else {
            // Below Android 7.0, a plain file URI is used with the MIME type from FileUtil.
            installIntent.setDataAndType(Uri.fromFile(file), FileUtil.getMIMEType(file));
        }
        try {
            startActivity(installIntent);
        } catch (Exception e) {
            e.printStackTrace();
            // If no activity can take the intent, startActivity throws and the user sees a short
            // failure toast instead.
            Toast.makeText(DownloadService.this, "更新失败。。。", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind( Intent intent) {
        // Binding is not supported, so the service only works when started.
        return null;
    }
}
