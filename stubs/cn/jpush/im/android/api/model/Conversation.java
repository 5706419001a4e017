// Stands in for the JMessage SDK's Conversation (not served): a single chat of one account with one target, kept in process.
package cn.jpush.im.android.api.model;

import android.text.TextUtils;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.FileContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.LocationContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.exceptions.JMFileSizeExceedException;
import cn.jpush.im.android.cache.UserInfoCache;
import cn.jpush.im.android.conversation.MessageImpl;
import cn.jpush.im.android.conversation.UserInfoImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class Conversation {
    private static final Map<String, Conversation> conversations = new HashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private String appKey;
    protected String id, targetId, title, latestText;
    protected Object targetInfo;
    protected ConversationType type;
    protected int unReadMsgCnt;
    protected long lastMsgDate;
    protected ContentType latestType;
    protected Message latestMessage;
    protected File avatar;

    /** The logged-in account's single conversation with targetId, or null when nobody is logged in. */
    public static Conversation createSingleConversation(String targetId, String appKey) {
        UserInfo me = JMessageClient.getMyInfo();
        return me == null || TextUtils.isEmpty(targetId) ? null : forOwner(me.getUserName(), targetId, appKey);
    }

    /** The single conversation that account owner keeps with targetId (all accounts live in this one app). */
    public static synchronized Conversation forOwner(String owner, String targetId, String appKey) {
        String key = owner + File.separator + targetId;
        Conversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new Conversation() { };
            conversation.id = UUID.randomUUID().toString();
            conversation.type = ConversationType.single;
            conversation.targetId = conversation.title = targetId;
            conversation.appKey = appKey;
            conversations.put(key, conversation);
        }
        return conversation;
    }

    /** The conversations that account owner keeps, the one with the newest message first. */
    public static synchronized List<Conversation> listOf(String owner) {
        List<Conversation> list = new ArrayList<>();
        for (Map.Entry<String, Conversation> entry : conversations.entrySet()) {
            if (entry.getKey().startsWith(owner + File.separator)) {
                list.add(entry.getValue());
            }
        }
        list.sort(Comparator.comparingLong(Conversation::getLastMsgDate).reversed());
        return list;
    }

    public String getId() { return id; }
    public String getTitle() { return title; }
    public ConversationType getType() { return type; }
    public File getAvatarFile() { return avatar; }
    public int getUnReadMsgCnt() { return unReadMsgCnt; }
    public String getTargetId() { return targetId; }
    public String getTargetAppKey() { return appKey; }

    public Object getTargetInfo() {
        UserInfoImpl info = UserInfoCache.getUserInfo(targetId, appKey);
        if (info == null) {
            info = new UserInfoImpl();
            info.setUserName(targetId);
            info.setAppKey(appKey);
        }
        return info;
    }

    public Message createSendTextMessage(String text) { return createSendTextMessage(text, null); }
    public Message createSendTextMessage(String text, String customFromName) { return createSendMessage(new TextContent(text), customFromName); }
    public Message createSendImageMessage(File file) throws FileNotFoundException { return createSendImageMessage(file, null); }
    public Message createSendImageMessage(File file, String customFromName) throws FileNotFoundException { return createSendMessage(new ImageContent(file), customFromName); }
    public Message createSendVoiceMessage(File file, int duration) throws FileNotFoundException { return createSendVoiceMessage(file, duration, null); }
    public Message createSendVoiceMessage(File file, int duration, String customFromName) throws FileNotFoundException { return createSendMessage(new VoiceContent(file, duration), customFromName); }
    public Message createSendFileMessage(File file, String fileName) throws FileNotFoundException, JMFileSizeExceedException { return createSendFileMessage(file, fileName, null); }
    public Message createSendFileMessage(File file, String fileName, String customFromName) throws FileNotFoundException, JMFileSizeExceedException { return createSendMessage(new FileContent(file, fileName), customFromName); }
    public Message createLocationMessage(double latitude, double longitude, int scale, String address) { return createSendMessage(new LocationContent(latitude, longitude, scale, address)); }
    public Message createSendCustomMessage(Map<? extends String, ? extends String> values) { return createSendCustomMessage(values, null); }

    public Message createSendCustomMessage(Map<? extends String, ? extends String> values, String customFromName) {
        CustomContent content = new CustomContent();
        content.setAllValues(values);
        return createSendMessage(content, customFromName);
    }

    public Message createSendMessage(MessageContent content) { return createSendMessage(content, null); }

    /** Stores a new outgoing message of the logged-in account here; JMessageClient.sendMessage delivers it. */
    public Message createSendMessage(MessageContent content, String customFromName) {
        UserInfoImpl me = (UserInfoImpl) JMessageClient.getMyInfo();
        if (me == null || content == null) {
            return null;
        }
        String displayName = TextUtils.isEmpty(customFromName) ? me.getDisplayName(true) : customFromName;
        return add(MessageDirect.send, content, displayName, me, System.currentTimeMillis());
    }

    /** Stores a message that userName sent to this conversation's owner. */
    public Message createReceiveMessage(ContentType contentType, MessageContent content, String displayName, String userName, String appKey,
                                        long createTime, long serverMessageId, String extraData) {
        MessageImpl message = add(MessageDirect.receive, content, displayName, (UserInfo) getTargetInfo(), createTime);
        message.setServerMessageId(serverMessageId);
        message.extraData = extraData;
        return message;
    }

    private synchronized MessageImpl add(MessageDirect direct, MessageContent content, String displayName, UserInfo fromUser, long createTime) {
        MessageImpl message = new MessageImpl(direct, content.getContentType(), content, fromUser.getUserName(), fromUser.getAppKey(),
                displayName, targetId, appKey, title, type);
        message.init();
        message.setCreateTime(createTime);
        message.setFromUser(fromUser);
        message.setTargetInfo(getTargetInfo());
        messages.add(message);
        messages.sort(Comparator.comparingLong(Message::getCreateTime));
        return message;
    }

    /** One more unread message. */
    public synchronized boolean updateConversationInfo() {
        unReadMsgCnt++;
        return true;
    }

    public synchronized boolean resetUnreadCount() {
        unReadMsgCnt = 0;
        return true;
    }

    public synchronized boolean setUnReadMessageCnt(int count) {
        if (count < 0) {
            return false;
        }
        unReadMsgCnt = count;
        return true;
    }

    /** Messages ordered by time, oldest first. */
    public synchronized List<Message> getAllMessage() { return new ArrayList<>(messages); }

    public synchronized List<Message> getMessagesFromOldest(int offset, int limit) {
        return new ArrayList<>(messages.subList(Math.min(offset, messages.size()), Math.min(offset + limit, messages.size())));
    }

    public synchronized List<Message> getMessagesFromNewest(int offset, int limit) {
        List<Message> newest = getAllMessage();
        Collections.reverse(newest);
        return newest.subList(Math.min(offset, newest.size()), Math.min(offset + limit, newest.size()));
    }

    public synchronized Message getMessage(int messageId) {
        for (Message message : messages) {
            if (message.getId() == messageId) {
                return message;
            }
        }
        return null;
    }

    public synchronized boolean deleteMessage(int messageId) { return messages.remove(getMessage(messageId)); }

    public synchronized boolean deleteAllMessage() {
        messages.clear();
        return resetUnreadCount();
    }

    public synchronized Message getLatestMessage() { return messages.isEmpty() ? null : messages.get(messages.size() - 1); }

    public long getLastMsgDate() {
        Message latest = getLatestMessage();
        return latest == null ? 0 : latest.getCreateTime();
    }

    public ContentType getLatestType() {
        Message latest = getLatestMessage();
        return latest == null ? ContentType.text : latest.getContentType();
    }

    public String getLatestText() {
        Message latest = getLatestMessage();
        return latest != null && latest.getContent() instanceof TextContent ? ((TextContent) latest.getContent()).getText() : "";
    }

    public boolean updateMessageExtra(Message message, String key, Boolean value) {
        message.getContent().setBooleanExtra(key, value);
        return true;
    }

    public boolean updateMessageExtra(Message message, String key, Number value) {
        message.getContent().setNumberExtra(key, value);
        return true;
    }

    public boolean updateMessageExtra(Message message, String key, String value) {
        message.getContent().setStringExtra(key, value);
        return true;
    }

    public boolean updateMessageExtras(Message message, Map<String, String> extras) {
        message.getContent().setExtras(extras);
        return true;
    }
}
