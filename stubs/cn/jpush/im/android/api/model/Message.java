// Stands in for the JMessage SDK's Message (not served): one message of a conversation, sent or received.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.avatar.CallbackRegistry;
import cn.jpush.im.api.BasicCallback;

public abstract class Message {
    protected int id;
    protected MessageDirect direct;
    protected ContentType contentType;
    protected MessageContent content;
    protected MessageStatus status;
    protected long createTime;
    protected String fromName, fromID, targetID, targetAppKey, targetName;
    protected ConversationType targetType;
    protected Object targetInfo;
    protected UserInfo fromUser;

    public int getId() { return id; }
    public MessageDirect getDirect() { return direct; }
    public ContentType getContentType() { return contentType; }
    public MessageContent getContent() { return content; }
    public MessageStatus getStatus() { return status; }
    public long getCreateTime() { return createTime; }
    public String getFromName() { return fromName; }
    public String getFromID() { return fromID; }
    public String getTargetID() { return targetID; }
    public String getTargetAppKey() { return targetAppKey; }
    public String getTargetName() { return targetName; }
    public ConversationType getTargetType() { return targetType; }
    public Object getTargetInfo() { return targetInfo; }
    public UserInfo getFromUser() { return fromUser; }

    public void setOnSendCompleteCallback(BasicCallback callback) {
        CallbackRegistry.setCompletionCallback(targetID, targetAppKey, id, callback);
    }

    public void setOnContentUploadProgressCallback(ProgressUpdateCallback callback) {
        CallbackRegistry.setProgressCallback(targetID, targetAppKey, id, callback);
    }
}
