// Stands in for the JPush SDK's downloader (cn.jpush.android.service.DownloadTask), not served: push messages and their download
// server can't be had, so a task ends at once unfinished (reason 0).
package cn.jpush.android.service;

import android.content.Context;
import android.os.Bundle;

import cn.jpush.android.data.PushMessage2;

public class DownloadTask {
    public interface DownloadListener {
        void onProgress(long current, long total);
        void onFailed(int reason);
        void onSuccess(String savePath, boolean retry);
    }

    /** Reasons 1 and 2 may be retried. */
    public static boolean canRetry(int reason) { return reason == 1 || reason == 2; }

    public DownloadTask(Context c, PushMessage2 m, Bundle extras, DownloadListener l) { l.onFailed(0); }
}
