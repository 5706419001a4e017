// Stands in for the JMessage SDK's PendingMessage (not served): a received message request waiting in the queue.
package cn.jpush.im.android.protocol.packet.message;

public class PendingMessage {
    private final MessageRequest request;
    private final long messageId, createTime;

    public PendingMessage(MessageRequest request, long messageId, long createTime) {
        this.request = request;
        this.messageId = messageId;
        this.createTime = createTime;
    }

    public MessageRequest getRequest() { return request; }
    public long getMessageId() { return messageId; }
    public long getCreateTime() { return createTime; }
}
