/*
 * Manages APK updates downloaded through the system DownloadManager via FileDownloadManager. The
 * ID of the latest download is kept in default SharedPreferences under "extra_download_id".
 * download() reads that ID and checks the download's status. It then installs the finished file if
 * compare() finds a higher versionCode of this same package, or removes the file and downloads
 * again, or restarts after a failure, or leaves a running download alone. start() records each new
 * ID so the next download() call sees it. startRefresh either hands the URL to
 * DownloadServiceAfter or opens it in another app when DownloadManager cannot be used.
 */
package com.telnozo.intellicloudschool.downloadapk;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.telnozo.intellicloudschool.utils.SharePreferenceUtil;

public class DownloadApk {

    public static final String TAG = "DownloadApk";

    /**
     * 下载APK
     *
     * @param context
     * @param url      apk地址
     * @param fileName 文件名称
     */
    public static void download(Context context, String url, String fileName, String title) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // apk下载ID
        long id = sharedPreferences.getLong("extra_download_id", -1);

        // -1 is the default when no ID was ever stored, which means no download has been started
        // yet.
        if (id != -1) {
            FileDownloadManager manager = FileDownloadManager.getInstance(context);
            int state = manager.getDownloadStatus(id);
            if (state == DownloadManager.STATUS_SUCCESSFUL) {
                Uri uri = manager.getDownloadUri(id);
                if (uri != null) {
                    // 比较下载的apk和本地安装的apk
                    boolean result = compare(getApkInfo(context, uri.getPath()), context);

                    // 下载的apk版本更新则直接启动安装，否则删除后重新下载
                    if (result) {
                        startInstall(context, uri);
                        return;
                    } else {
                        // After removal, control falls through to start below, so an older or
                        // same-version APK is replaced by a fresh download.
                        manager.getDownloadManager().remove(id);
                    }
                }
                // 如果当前下载已经成功，却没有获取到Uri对象，或者获取到的本地apk和当前apk版本不相同，则重新下载
                start(context, url, fileName, title);
            } else if (state == DownloadManager.STATUS_FAILED) {
                // 下载失败，尝试重新下载
                start(context, url, fileName, title);
            } else {
                // Any other status, such as pending, running or paused, leaves the current
                // download alone, so repeated calls do not queue duplicates.
                Log.i(TAG, "download: apk is already downloading");
            }
        } else {
            // 第一次下载apk
            start(context, url, fileName, title);
        }
    }

    /**
     * 开始下载App
     *
     * @param context
     * @param url
     * @param fileName
     */
    private static void start(Context context, String url, String fileName, String title) {
        long id = FileDownloadManager.getInstance(context).startDownload(url, fileName, "下载完成后点击打开", title);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously, so the new ID is stored before download() can read it
        // again. It overwrites any earlier ID.
        sharedPreferences.edit().putLong("extra_download_id", id).commit();
        Log.d(TAG, "apk start download " + id);
    }

    /**
     * 启动系统自带的更新界面
     *
     * @param context
     * @param uri
     */
    public static void startInstall(Context context, Uri uri) {
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(installIntent);
        // These flags are written right after the installer screen is started, whether or not the
        // user finishes the install.
        SharePreferenceUtil.put(context, "need_check_version", true);
        SharePreferenceUtil.put(context, "have_new", false);
    }

    /**
     * 获取apk程序信息
     *
     * @param context
     * @param path    apk路径
     */
    public static PackageInfo getApkInfo(Context context, String path) {
        PackageManager pm = context.getPackageManager();
        // getPackageArchiveInfo returns null for a file that is not a readable package.
        PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        return info != null ? info : null;
    }

    /**
     * 比较本地已经安装的应用版本信息
     *
     * @param apkInfo apk 信息
     * @param context 上下文
     */
    public static boolean compare(PackageInfo apkInfo, Context context) {
        if (apkInfo == null) {
            return false;
        }
        String localPackage = context.getPackageName();
        // An APK of a different package never counts as an update.
        if (apkInfo.packageName.equals(localPackage)) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(localPackage, 0);
                // 下载的apk版本号大于已安装版本号时才需要安装
                if (apkInfo.versionCode > packageInfo.versionCode) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 刷新当前版本
     *
     * @param downloadPath
     * @param context
     */
    public static void startRefresh(String downloadPath, Context context) {
        if (!TextUtils.isEmpty(downloadPath)) {
            // The path is appended to a fixed base address. With DownloadManager usable, the full
            // URL and a title go to DownloadServiceAfter in a bundle under "download". Otherwise
            // the URL is opened by whichever app handles ACTION_VIEW.
            if (FileDownloadManager.canDownloadState(context)) {
                Intent intent = new Intent(context, DownloadServiceAfter.class);
                Bundle bundle = new Bundle();
                bundle.putString("downloadUrl", "http://school.example" + downloadPath);
                bundle.putString("title", "示例校园应用");
                intent.putExtra("download", bundle);
                context.startService(intent);
            } else {
                Log.i("UpdateVersion", "DownloadManager 不可用");
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uriYouhui = Uri.parse("http://school.example" + downloadPath);
                intent.setData(uriYouhui);
                context.startActivity(intent);
            }
        }
    }
}
