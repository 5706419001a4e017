// Stands in for the JMessage SDK's MessageEvent (not served): a message that arrived.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

public class MessageEvent {
    private final Message message;

    public MessageEvent(int responseCode, String responseDesc, Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
