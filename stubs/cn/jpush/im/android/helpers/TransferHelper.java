// Stands in for the JMessage SDK's TransferHelper (not served); messages are delivered in process without uploads, so no transfer runs.
package cn.jpush.im.android.helpers;

public final class TransferHelper {
    public static void onFinished(String targetId, String appKey, int messageId) {
    }
}
