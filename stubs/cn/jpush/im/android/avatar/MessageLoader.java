// Stands in for the JMessage SDK's MessageLoader (not served); messages arrive through JMessageClient.sendMessage, never as wire JSON.
package cn.jpush.im.android.avatar;

import cn.jpush.im.android.api.model.Message;

public final class MessageLoader {
    public static Message createMessage(String json, long messageId, long createTime) {
        return null;
    }
}
