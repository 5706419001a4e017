// Stands in for the JPush SDK's APK download message (cn.jpush.android.data.DownloadMessage, obfuscated data.g), not served.
package cn.jpush.android.data;

public class DownloadMessage extends PushMessage2 {
    public int conditionType;
    public String conditionValue, tag, apkPath, functionName, packageName;
    public boolean notifyOnly, hasFunctionName, showNotification, autoInstall;
}
