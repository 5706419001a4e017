// Stands in for the JPush SDK's push message bean (cn.jpush.android.data.PushMessage2, obfuscated data.c), not served.
package cn.jpush.android.data;

import java.io.Serializable;

public class PushMessage2 implements Serializable {
    public boolean processed, downloaded, previouslyFailed;
    public String messageId, title, clearMode, savePath;
    public int retryTimes;
    public boolean clearable = true, silentDownload;

    public boolean isClearable() { return clearable; }
    public boolean isDownloadMessage() { return this instanceof DownloadMessage; }
    public boolean isSilentDownload() { return silentDownload; }
    public boolean isInAppMessage() { return this instanceof InAppMessage; }
}
