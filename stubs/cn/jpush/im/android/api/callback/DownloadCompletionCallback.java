// Stands in for the JMessage SDK's DownloadCompletionCallback (not served).
package cn.jpush.im.android.api.callback;

import java.io.File;
import cn.jpush.im.api.BasicCallback;

public abstract class DownloadCompletionCallback extends BasicCallback {
    protected DownloadCompletionCallback(boolean runInUIThread) {
        super(runInUIThread);
    }

    public abstract void onComplete(int responseCode, String responseMessage, File file);
}
