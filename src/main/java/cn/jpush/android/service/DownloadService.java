/*
 * Downloads the files attached to push messages. Each intent is handled one at a time on the
 * IntentService worker thread, and each stage is reported through ActionHandler. onCreate gets the
 * notification manager and looks up optional custom layout ids. onHandleIntent reads the
 * serialized message, checks storage and the message's state, adds it to the shared static queue,
 * and hands it to DownloadTask with a listener. The listener's callbacks redraw a progress
 * notification, post a failure notification that can restart this service, or on success store the
 * saved path and choose between notifying, installing or passing on a silent download.
 * dispatchPending restarts queued messages already marked processed.
 */
package cn.jpush.android.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.jpush.android.PushAction;
import cn.jpush.android.data.DownloadMessage;
import cn.jpush.android.data.InAppMessage;
import cn.jpush.android.data.PackageInstaller;
import cn.jpush.android.data.PushMessage2;
import cn.jpush.android.api.PushApi;
import cn.jpush.android.dispatch.ActionHandler;
import cn.jpush.android.dispatch.NetworkHelper;
import cn.jpush.android.util.DeviceUtils;
import cn.jpush.android.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DownloadService extends IntentService {

    /**
     * 待下载或正在下载的任务队列
     */
    public static ConcurrentLinkedQueue<PushMessage2> pendingDownloads;

    /**
     * Built on the first progress update that uses the custom layout and reused afterwards, so
     * later updates only change the percentage text and the bar.
     */
    private RemoteViews remoteViews;

    /**
     * View ids stay 0 until onCreate finds them in the resource lookup.
     */
    private Integer titleViewId = Integer.valueOf(0);

    private Integer progressBarId = Integer.valueOf(0);

    private Integer iconViewId = Integer.valueOf(0);

    private Integer progressTextViewId = Integer.valueOf(0);
    /**
     * A positive value selects the custom RemoteViews path in showProgressNotification; 0 or null
     * selects the standard title-and-text path.
     */
    private Integer layoutId = Integer.valueOf(0);

    /**
     * Static, so one Bundle is created lazily in onCreate and passed to every DownloadTask,
     * including those started by later service instances in the same process.
     */
    private static Bundle extras;

    /**
     * Filled once in the static initializer; the indexes used across this class refer to positions
     * in this table.
     */
    private static final String[] strings;

    /**
     * 通知管理器
     */
    private NotificationManager notificationManager;

    /**
     * 兼容版本的通知
     */
    private Notification legacyNotification;

    /**
     * 新版本的通知
     */
    private Notification.Builder notificationBuilder;

    /**
     * Overwritten by every onHandleIntent call; the listener callbacks read this field rather than
     * a captured copy.
     */
    private PushMessage2 currentTask;

    /**
     * Created in onCreate so the storage warning can be shown from the worker thread.
     */
    private ToastHandler toastHandler;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            // Every entry is unmasked with the same five-value key.
            decoded[i] = decode(encoded[i], 93, 16, 8, 3, 6);
        }
        strings = decoded;
        // Created here so the static queue methods work before any service instance exists.
        pendingDownloads = new ConcurrentLinkedQueue<PushMessage2>();
    }

    /**
     * Strings are stored XOR-masked with a repeating five-value key.
     */
    private static String decode(String value, int key0, int key1, int key2, int key3, int key4) {
        // XOR is its own inverse, so applying the same key again restores the masked text.
        char[] chars = value.toCharArray();
        int i = 0;
        do {
            int key;
            // The key cycles by position; for example index 7 gives 7 % 5 = 2 and uses key2.
            switch (i % 5) {
            case 0:
                key = key0;
                break;
            case 1:
                key = key1;
                break;
            case 2:
                key = key2;
                break;
            case 3:
                key = key3;
                break;
            default:
                key = key4;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        // Interned, so equal decoded strings share one instance.
        return new String(chars).intern();
    }

    /**
     * Bound to the main looper of the given context, so a Toast requested from the worker thread
     * is shown on the UI thread.
     */
    private static final class ToastHandler extends Handler {

        private Context context;

        public ToastHandler(Context c) {
            super(c.getMainLooper());
            context = c;
        }

        private static final String message = decode("", 103, 67, 74, 98, 94);

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message contents are ignored; any message shows the same long toast.
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    public DownloadService() {
        // IntentService uses this name for its worker thread.
        super(strings[19]);
    }
    
    /**
     * Built with the no-argument constructor during service construction, so it runs on the looper
     * of the thread creating the service. msg.what carries the notification id to cancel.
     */
    private Handler handler = new Handler(){
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            PushApi.cancelNotification(DownloadService.this, msg.what);
        }
    };

    /**
     * Drains the queue, restarts every processed message through ServiceInterface.startDownload,
     * and then puts the unprocessed ones back in their original order.
     */
    public static void dispatchPending(Context context) {
        pendingDownloads.size();
        Logger.debug();
        
        ArrayList<PushMessage2> temp = new ArrayList<PushMessage2>();
        
        while(true) {
            PushMessage2 pending = pendingDownloads.poll();
            if (pending == null) break;
            if (pending.processed) {
                new StringBuilder(strings[5]).append(pending.messageId);
                Logger.debug();
                ServiceInterface.startDownload(context, pending);
                continue;
            }
            Logger.trace();
            temp.add(pending);
        }
        // Re-offering only after the poll loop ends keeps the loop from polling the same
        // unprocessed messages again forever.
        for (PushMessage2 pushMessage : temp) {
            pendingDownloads.offer(pushMessage);
        }
    }

    /**
     * Redraws the ongoing progress notification under notificationID. Builds with
     * Notification.Builder from API 11 and with the field-based Notification before that, caching
     * either one in a field so repeated updates reuse it.
     */
    private void showProgressNotification(PushMessage2 currentTask,
            final int notificationID, long progress, long max) {

        Notification notification;
        if (Build.VERSION.SDK_INT >= 11) {
            if (notificationBuilder == null) {
                // Icon, time, lights, ongoing state and click intent are set only once, when the
                // builder is first created.
                notificationBuilder = new Notification.Builder(
                        this.getApplicationContext())
                        .setSmallIcon(
                                android.R.drawable.stat_sys_download)
                        .setWhen(System.currentTimeMillis())
                        .setDefaults(Notification.DEFAULT_LIGHTS)
                        // the user cannot dismiss it while downloading
                        .setOngoing(true);
                Intent downloadIntent = new Intent();

                PendingIntent contentIntent = PendingIntent.getActivity(
                        getApplicationContext(), notificationID, downloadIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.setContentIntent(contentIntent);
            }
            String notificationTitle = currentTask.title;
            String notificationContent = strings[10];
            // For example, progress 2500 and max 10000 give 0.25 * 100 = 25. With 0 and 0 the
            // float division is NaN, which casts to 0.
            int percentage = (int) ((((float) progress) / max) * 100);
            // The first call from onHandleIntent passes max 0, so the text is just the base string
            // without a percentage.
            if (max > 0) {
                notificationContent += percentage + "";
            }

            if (layoutId != null && layoutId > 0) {

                // Title and icon are written only when the views are first created, so later
                // updates keep them.
                if (remoteViews == null) {
                    remoteViews = new RemoteViews(getPackageName(), layoutId);
                    // 获取自定义视图中的组件
                    remoteViews.setTextViewText(titleViewId, notificationTitle);
                    remoteViews.setImageViewResource(iconViewId, PushAction.iconResId);
                }

                // 设置更新界面
                remoteViews.setTextViewText(progressTextViewId, percentage + "");
                // The bar's maximum is fixed at 100 because it is fed the computed percentage, not
                // raw byte counts.
                remoteViews.setProgressBar(progressBarId, 100, percentage,
                        false);

                notificationBuilder.setContent(remoteViews);
            } else {
                Intent downloadIntent = new Intent();

                // 执行动作
                PendingIntent contentIntent = PendingIntent.getActivity(
                        getApplicationContext(), notificationID, downloadIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.setContentTitle(notificationTitle)
                        .setContentText(notificationContent)
                        .setContentIntent(contentIntent);

            }

            // getNotification is used instead of build, which is unavailable on older API levels.
            notification = notificationBuilder.getNotification();
            notificationManager.notify(notificationID, notification);
            
        } else {
            // Created once per service instance; later calls only refresh its content.
            if (legacyNotification == null) {
                legacyNotification = new Notification();
                legacyNotification.icon = android.R.drawable.stat_sys_download;
                legacyNotification.when = System.currentTimeMillis();
                legacyNotification.flags = Notification.FLAG_ONGOING_EVENT;
                legacyNotification.defaults = Notification.DEFAULT_LIGHTS;

                Intent downloadIntent = new Intent();

                PendingIntent contentIntent = PendingIntent.getActivity(
                        getApplicationContext(), notificationID, downloadIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                legacyNotification.contentIntent = contentIntent;
            }

            String notificationTitle = currentTask.title;
            String notificationContent = strings[10];
            int percentage = (int) ((((float) progress) / max) * 100);
            if (max > 0) {
                notificationContent += percentage + "";
            }

            if (layoutId != null && layoutId > 0) {
                if (remoteViews == null) {
                    remoteViews = new RemoteViews(getPackageName(), layoutId);
                    // 获取自定义视图中的组件
                    remoteViews.setTextViewText(titleViewId, notificationTitle);
                    remoteViews.setImageViewResource(iconViewId, PushAction.iconResId);
                }

                // 设置更新界面
                remoteViews.setTextViewText(progressTextViewId, percentage + "");
                remoteViews.setProgressBar(progressBarId, 100,
                        percentage, false);
                // Setting contentView replaces the standard layout with the custom one.
                legacyNotification.contentView = remoteViews;
            } else {
                Intent downloadIntent = new Intent();

                // 执行动作
                PendingIntent contentIntent = PendingIntent.getActivity(
                        getApplicationContext(), notificationID, downloadIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                // Pre-API 11 notifications have their title, text and intent set through this
                // helper instead of a builder.
                PushApi.setNotificationInfo(legacyNotification,
                        this, notificationTitle,
                        notificationContent, contentIntent);
            }

            notification = legacyNotification;

            if (notification != null) {
                notificationManager.notify(notificationID, notification);
            }

        }
    }

    /**
     * Posts the notification a user sees once a download finishes. A download message, unless
     * notificationOnly is set, gets an intent aimed at PushReceiver that carries the message.
     * Otherwise DeviceUtils builds the intent.
     */
    private void showTaskNotification(PushMessage2 downloadTask,
            boolean notificationOnly) {
        
        boolean notificationClearable = downloadTask.isClearable();
        Intent notificationIntent;
        boolean toDownload = false;
        if (downloadTask.isDownloadMessage() && (!notificationOnly)) {
            notificationIntent = new Intent();
            notificationIntent.putExtra(strings[0],
                    downloadTask);
            notificationIntent
                    .setClass(getApplicationContext(),
                            PushReceiver.class);
            notificationIntent.setAction(strings[7]);
            // The clearMode string comes from the same clearable flag that is passed to
            // buildNotification.
            downloadTask.clearMode = downloadTask.isClearable() ? strings[8] : strings[9];
            toDownload = true;
        } else {
            notificationIntent = DeviceUtils.buildNotificationIntent(
                    getApplicationContext(), downloadTask);
            toDownload = false;
        }

        Notification notification = null;
        // The second argument is 0 here, whereas the progress notification id in onHandleIntent is
        // requested with 1.
        int notificationID = PushApi.getNotificationId(downloadTask, 0);
        notification = PushApi.buildNotification(this.getApplicationContext(),
                notificationID, notificationIntent, downloadTask, notificationClearable,
                toDownload);

        // A null result from buildNotification is only logged.
        if (notification != null) {
            notificationManager.notify(notificationID, notification);
        } else {
            Logger.error();
        }
    }

    public static boolean hasPendingDownloads() {
        // ConcurrentLinkedQueue.size walks the whole queue, so this costs time proportional to its
        // length.
        return pendingDownloads.size() > 0;
    }

    @Override
    public void onCreate() {
        Logger.debug();
        super.onCreate();
        toastHandler = new ToastHandler(getApplicationContext());
        // Needed before any notification is shown or cancelled; every notify and cancel call in
        // this class uses it.
        notificationManager = (NotificationManager) getSystemService(strings[17]);

        // The static Bundle survives across service instances, so it is only created if no earlier
        // instance made it.
        if (extras == null)
            extras = new Bundle();

        // Any failure in the lookup leaves the ids at their defaults, so progress falls back to
        // the standard notification.
        try {
            if (layoutId == 0) {  // custom layout ids not resolved yet
                HashMap<String, Integer> idMap = PushApi.getResourceIds(strings[12],
                        new String[] { strings[11] });
     
                // If nothing is found, layoutId stays 0 and the custom layout path is never taken.
                if (idMap.size() > 0) {
                    // get returns null if the key is missing; the null check in
                    // showProgressNotification then selects the standard path.
                    layoutId = idMap.get(strings[11]);
                }

                HashMap<String, Integer> rMap = PushApi.getResourceIds(strings[18],
                        new String[] { strings[15], strings[16], strings[14], strings[13] });

                if (rMap.size() > 0) {
                    titleViewId = rMap.get(strings[15]);
                    progressBarId = rMap.get(strings[16]);
                    iconViewId = rMap.get(strings[14]);
                    progressTextViewId = rMap.get(strings[13]);
                }
            }
        } catch (Exception e) {
            Logger.logException();
        }
    }

    @Override
    public void onDestroy() {
        Logger.debug();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.debug();
        // The same extra key is used when building the retry intent and the PushReceiver intent,
        // so those intents come back here intact.
        currentTask = (PushMessage2)intent.getSerializableExtra(strings[0]);

        if (currentTask == null) {
            Logger.warn();
            return;
        }

        // When the storage state check fails, the message is not queued and the user gets the
        // toast through the main-thread handler.
        if (!Environment.getExternalStorageState().equals(
                strings[6])) {
            Logger.warn();
            toastHandler.sendEmptyMessage(0);
            return;
        }

        // onSuccess sets this flag, so a repeated intent for a finished message does nothing.
        if (currentTask.downloaded) {
            Logger.debug();
            return;
        }

        // previouslyFailed is set by onFailed for retryable reasons, so a new attempt after such a
        // failure is reported with action 1012.
        if (currentTask.previouslyFailed) {
            ActionHandler.reportAction(currentTask.messageId, 1012, this);
        }

        // contains uses equals, so a message already queued, for example by an earlier failed
        // attempt, is not added twice.
        if (!pendingDownloads.contains(currentTask)) {
            pendingDownloads.offer(currentTask);
        }

        final int notificationID = PushApi.getNotificationId(
                currentTask, 1);
        boolean disableProgressDisplay = false;
        PushMessage2 task = currentTask;
        
        // Silent downloads never show progress. In-app messages and download messages whose
        // condition holds suppress progress too. A download message whose condition fails shows
        // the initial notification straight away.
        if (task.isSilentDownload()) {
            disableProgressDisplay = true;
        } else {
            if (task.isDownloadMessage()) {
                DownloadMessage downloadTask = (DownloadMessage) task;
                if (!NetworkHelper.checkCondition(downloadTask.conditionType, downloadTask.conditionValue, this)) {
                    showProgressNotification(task, notificationID, 0, 0);
                } else {
                    disableProgressDisplay |= true;
                }
            }

            disableProgressDisplay |= task.isInAppMessage();
        }

        // The lowered priority stays on the IntentService worker thread for the intents handled
        // after this one.
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

        // The anonymous listener can only capture an effectively final local, so the computed flag
        // is copied here.
        final boolean suppressProgress = disableProgressDisplay;
        new DownloadTask(this, currentTask, extras, new DownloadTask.DownloadListener() {

            private final String[] progressStrings = {
                    decode("", 55, 114, 112, 124, 67),
                    decode("", 55, 114, 112, 124, 67),
                    decode("", 55, 114, 112, 124, 67)
            };

            @Override
            public void onProgress(long current,
                    long total) {
                new StringBuilder(progressStrings[2])
                        .append((int) ((current / (float) total) * 100))
                        .append(progressStrings[1]).append(current).append(progressStrings[0])
                        .append(total);
                Logger.debug();
                // For example, current 512 of total 2048 draws 25 percent unless progress was
                // suppressed above.
                if (!suppressProgress) {
                    showProgressNotification(currentTask, notificationID, current,
                            total);
                }
            }

            @Override
            public void onFailed(int reason) {

                // The progress notification is removed first, whatever the failure reason.
                notificationManager.cancel(notificationID);

                // For retryable reasons the message is flagged so the next attempt reports 1012,
                // and failure actions 1011 and 1022 are reported with the parsed tag.
                if (DownloadTask.canRetry(reason)) {

                    currentTask.previouslyFailed = true;
                    ActionHandler.reportAction(currentTask.messageId, 1011, DownloadService.this);
                    String tag = "";
                    try {
                        // Only a DownloadMessage has a tag; for other types the cast throws, and
                        // the tag stays empty.
                        tag = ((DownloadMessage) currentTask).tag;
                    } catch (Exception e) {
                        // not a download message, the tag stays empty
                    }
                    ActionHandler.reportActionData(currentTask.messageId, 1022,
                            DeviceUtils.parseTag(DownloadService.this, tag),
                            DownloadService.this);
                }

                // The message stays in pendingDownloads with processed set, so a later
                // dispatchPending call restarts it.
                currentTask.processed = true;

                // Reason 0 produces no user-facing notification.
                if (reason == 0) {
                    return;
                }
                if (!currentTask.isSilentDownload()) {
                    int flags = Notification.FLAG_INSISTENT;
                    final String notificationContent;
                    // Reasons 2 and 3 get an insistent notification with their own text. Reason 1
                    // gets an ongoing one. Any other reason returns without notifying.
                    if (2 == reason) {
                        notificationContent = strings[3];
                    } else if (3 == reason) {
                        notificationContent = strings[2];
                    } else {
                        if (1 != reason) {
                            return;
                        }
                        notificationContent = strings[1];
                        flags = Notification.FLAG_ONGOING_EVENT;
                    }

                    final String notificationTitle = currentTask.title;
                    Intent i = new Intent();

                    // Only retryable reasons get an intent that restarts this service with the
                    // message; others get an empty intent.
                    if (DownloadTask.canRetry(reason)) {
                        i.setClass(getApplicationContext(),
                                DownloadService.class);
                        currentTask.retryTimes = -1;
                        i.putExtra(strings[0],
                                currentTask);
                    }
                    // notificationID is the request code, and FLAG_UPDATE_CURRENT swaps in the new
                    // extras if a pending intent with that code already exists.
                    PendingIntent pi = PendingIntent.getService(
                            DownloadService.this, notificationID, i,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    Notification n;
                    if (Build.VERSION.SDK_INT >= 11) {
                        Notification.Builder builder = new Notification.Builder(
                                DownloadService.this.getApplicationContext())
                                .setContentTitle(notificationTitle)
                                .setContentText(notificationContent)
                                .setContentIntent(pi)
                                .setWhen(System.currentTimeMillis())
                                .setSmallIcon(
                                        android.R.drawable.stat_sys_download_done);
                        n = builder.getNotification();
                        // Assigning flags replaces any flags the builder set, leaving only the one
                        // chosen above.
                        n.flags = flags;
                    } else {
                        n = new Notification();
                        n.icon = android.R.drawable.stat_sys_download_done;
                        n.when = System.currentTimeMillis();
                        n.flags = flags;
                        PushApi.setNotificationInfo(n,
                                getApplicationContext(), notificationTitle,
                                notificationContent, pi);
                    }
                    if (n != null) {
                        notificationManager.notify(notificationID, n);
                    }
                }
            }

            @Override
            public void onSuccess(String savePath,
                    boolean retry) {
                
                // Marked downloaded and dequeued, so later intents for the same message return
                // early in onHandleIntent.
                currentTask.downloaded = true;
                pendingDownloads.remove(currentTask);

                // Action codes: 1001 by default, 1003 for a download message whose condition
                // holds, 1004 for an in-app message, and 1013 whenever retry is true, overriding
                // the rest.
                int action = 1001;
                if (currentTask.isDownloadMessage()) {
                    DownloadMessage downloadTask = (DownloadMessage) currentTask;
                    downloadTask.apkPath = savePath;
                    downloadTask.notifyOnly = false;
                    if (NetworkHelper.checkCondition(downloadTask.conditionType, downloadTask.conditionValue,
                            DownloadService.this)) {
                        action = 1003;
                        downloadTask.notifyOnly = true;
                    }
                } else if (currentTask.isInAppMessage()) {
                    InAppMessage inApp = (InAppMessage) currentTask;
                    inApp.resourcePath = savePath;
                    action = 1004;
                } else if (currentTask.isSilentDownload()) {
                    currentTask.savePath = savePath;
                }

                action = retry ?
                		1013
                        : action;

                ActionHandler.reportAction(currentTask.messageId, action, DownloadService.this);

                if(!currentTask.isSilentDownload()) {
                	// The progress notification is cancelled after 500 ms through the main-thread
                	// handler, using the id it was posted under.
                	handler.sendEmptyMessageDelayed(notificationID, 500);
                }
                
                currentTask.processed = true;

                PushMessage2 downloadTask = currentTask;
                if (downloadTask.isSilentDownload()) {
                    DeviceUtils.handleDownloaded(getApplicationContext(),
                            currentTask);
                } else {
                    // The file path comes from apkPath for download messages or resourcePath for
                    // in-app messages; it is empty for any other type.
                    String fileName = ((downloadTask.isDownloadMessage()) ? ((DownloadMessage) downloadTask).apkPath
                            : (downloadTask.isInAppMessage()) ? ((InAppMessage) downloadTask).resourcePath
                                    : "");

                    if (downloadTask.isDownloadMessage()
                            && (!TextUtils.isEmpty(fileName))) {
                        DownloadMessage task = (DownloadMessage)downloadTask;
                        
                        // Without an explicit function name, a default from the string table is
                        // stored.
                        String functionName = (task.hasFunctionName) ? task.functionName
                                : strings[4];
                        PackageInfo info = null;
                        String packageName = "";
                        try {
                            // Reads the package name from the saved archive; an exception only
                            // leaves info null.
                            info = getPackageManager().getPackageArchiveInfo(
                                    fileName, PackageManager.GET_CONFIGURATIONS);
                        } catch (Exception e) {
                        	Logger.logException();
                        }

                        packageName = (info != null) ? info.packageName : "";
                        // For example, an unreadable archive leaves packageName empty, so the name
                        // carried in the message is used if it has one.
                        if (TextUtils.isEmpty(packageName)
                                && !TextUtils.isEmpty(task.packageName)) {
                            packageName = task.packageName;
                        }

                        PackageInstaller.savePackageInfo(DownloadService.this, currentTask,
                                packageName, 
                                functionName);

                        // When the condition holds, only the notification is shown and nothing is
                        // installed. Otherwise showNotification and autoInstall act independently,
                        // so both can happen.
                        if (NetworkHelper.checkCondition(task.conditionType,
                                task.conditionValue, getApplicationContext())) {
                            showTaskNotification(currentTask, true);
                        } else {

                            if (task.showNotification) {
                                // let the user know the download is finished
                                showTaskNotification(currentTask, false);
                            }
                            if (task.autoInstall) {
                                // just install the apk file, when this switch is on
                                DeviceUtils.installApk(
                                        getApplicationContext(), fileName);
                            }
                            if (!(task.showNotification || task.autoInstall)) {
                                Logger.debug();
                            }
                        }
                    } else if (downloadTask.isInAppMessage()
                            && (!TextUtils.isEmpty(fileName))) {
                        // In-app messages with a saved resource always get the finished
                        // notification.
                        showTaskNotification(currentTask, false);
                    } else {
                        Logger.debug();
                    }
                }
            }

        });

    }

}
