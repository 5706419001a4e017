// Stands in for the JMessage SDK's MessageRequest (not served): the decoded message of a packet.
package cn.jpush.im.android.protocol.packet.message;

import cn.jpush.im.android.c.b.a.payload.MessageContent2;

public class MessageRequest {
    private final MessageContent2 messageBody;

    public MessageRequest(MessageContent2 messageBody) {
        this.messageBody = messageBody;
    }

    public MessageContent2 getMessageBody() {
        return messageBody;
    }
}
