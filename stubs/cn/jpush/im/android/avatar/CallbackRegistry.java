// Stands in for the JMessage SDK's CallbackRegistry (not served): the send callbacks of each message, keyed by target and message id.
package cn.jpush.im.android.avatar;

import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.api.BasicCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CallbackRegistry {
    private static final Map<String, ProgressUpdateCallback> progress = new ConcurrentHashMap<>();
    private static final Map<String, BasicCallback> completion = new ConcurrentHashMap<>();

    private static String key(String targetId, String appKey, int messageId) {
        return targetId + "/" + appKey + "/" + messageId;
    }

    public static void setProgressCallback(String targetId, String appKey, int messageId, ProgressUpdateCallback callback) {
        progress.put(key(targetId, appKey, messageId), callback);
    }

    public static void setCompletionCallback(String targetId, String appKey, int messageId, BasicCallback callback) {
        completion.put(key(targetId, appKey, messageId), callback);
    }

    public static ProgressUpdateCallback getProgressCallback(String targetId, String appKey, int messageId) {
        return progress.get(key(targetId, appKey, messageId));
    }

    public static BasicCallback getCompletionCallback(String targetId, String appKey, int messageId) {
        return completion.get(key(targetId, appKey, messageId));
    }

    public static void removeCallback(String targetId, String appKey, int messageId) {
        progress.remove(key(targetId, appKey, messageId));
        completion.remove(key(targetId, appKey, messageId));
    }
}
