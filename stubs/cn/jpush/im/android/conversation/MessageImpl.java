// Stands in for the JMessage SDK's MessageImpl (not served): the message object that conversations build.
package cn.jpush.im.android.conversation;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import java.util.concurrent.atomic.AtomicInteger;

public class MessageImpl extends Message {
    private static final AtomicInteger lastId = new AtomicInteger();
    public String extraData;
    private Long serverMessageId;

    public MessageImpl(MessageDirect direct, ContentType contentType, MessageContent content, String fromName, String fromAppKey,
                       String fromDisplayName, String targetID, String targetAppKey, String targetName, ConversationType targetType) {
        this.direct = direct;
        this.contentType = contentType;
        this.content = content;
        this.fromID = fromName;
        this.fromName = fromDisplayName;
        this.targetID = targetID;
        this.targetAppKey = targetAppKey;
        this.targetName = targetName;
        this.targetType = targetType;
    }

    public void init() {
        id = lastId.incrementAndGet();
        status = direct == MessageDirect.send ? MessageStatus.created : MessageStatus.receive_success;
    }

    public void setServerMessageId(Long serverMessageId) { this.serverMessageId = serverMessageId; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public void setTargetInfo(Object targetInfo) { this.targetInfo = targetInfo; }
    public void setFromUser(UserInfo fromUser) { this.fromUser = fromUser; }
    public void setMessageContent(MessageContent content) { this.content = content; }
    public void setMessageStatus(MessageStatus status) { this.status = status; }
    public void setTargetName(String targetName) { this.targetName = targetName; }

    public String getNotificationJson() {
        return extraData;
    }
}
