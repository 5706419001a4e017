/*
 * Implements a chat conversation with one user or one group, backed by its own message table and a
 * shared ConversationCache. Create and update calls build a MessageImpl through buildMessage,
 * write it with MessageDao into tableName, and then refresh the latest message in the cache; read
 * calls query the same table and attach the lazily resolved target info. A missing user or group
 * is replaced by a placeholder object that an asynchronous task's callback fills in later. Each
 * public method that reads or writes the database or the conversation cache first checks SDK
 * initialization and returns null or false if it fails, and most of them also turn SQLiteException
 * into those same failure values.
 */
package cn.jpush.im.android.conversation;

import android.content.ContentValues;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import cn.jpush.android.PushAction;
import cn.jpush.android.util.Logger;
import cn.jpush.im.android.ImAccount;
import cn.jpush.im.android.ImClient;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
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
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.exceptions.JMFileSizeExceedException;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.avatar.CallbackHelper;
import cn.jpush.im.android.avatar.HashUtil;
import cn.jpush.im.android.cache.ConversationCache;
import cn.jpush.im.android.cache.DbHelper;
import cn.jpush.im.android.cache.GroupInfoCache;
import cn.jpush.im.android.cache.MessageDao;
import cn.jpush.im.android.cache.UserInfoCache;
import cn.jpush.im.android.common.NotificationHelper;
import cn.jpush.im.android.tasks.GetGroupInfoTask;
import cn.jpush.im.android.tasks.GetUserInfoTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class ConversationImpl
  extends Conversation
  implements Serializable
{
  /**
   * Decoded strings shared by the methods below as log tags, log messages, initialization-check
   * names, content-value keys and query arguments; each index is reused by fixed position.
   */
  private static final String[] STRINGS;
  /**
   * Static, so the read, increment and write of the unread count in updateConversationInfo is
   * serialized across every instance, not only within one conversation.
   */
  private static final Object lock = new Object();
  /**
   * Message table that every MessageDao and DbHelper call in this class targets; only setTableName
   * assigns it.
   */
  protected String tableName;
  /**
   * Target name copied into each new message; it is refilled from getTitleFromCache whenever it is
   * empty, so a failed lookup is retried on the next message.
   */
  protected String cachedTitle = "";
  /**
   * Starts as an empty string, but setTargetAppKey can make it null, which getTargetAppKey then
   * handles.
   */
  protected String targetAppKey = "";
  
  // Decodes the encoded string table, each char xor-ed with a five-step key.
  static
  {
    String[] decoded = new String[55];
    String[] encoded = {
      "", "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "", ""
    };
    for (int index = 0; index < encoded.length; index++)
    {
      char[] chars = encoded[index].toCharArray();
      int position = 0;
      do
      {
        int key;
        switch (position % 5)
        {
        case 0: 
          key = 20;
          break;
        case 1: 
          key = 113;
          break;
        case 2: 
          key = 101;
          break;
        case 3: 
          key = 89;
          break;
        default: 
          key = 88;
          break;
        }
        // XOR with the same key both encodes and decodes, so this single pass restores each char
        // in place.
        chars[position] = (char) (chars[position] ^ key);
        position++;
      } while (position < chars.length);
      // Interning lets equal decoded strings share one instance.
      decoded[index] = new String(chars).intern();
    }
    STRINGS = decoded;
  }
  
  /**
   * Gives every new conversation a unique id at once; setId can replace it later.
   */
  public ConversationImpl()
  {
    this.id = UUID.randomUUID().toString();
  }
  
  /**
   * Builds an unsaved message stamped with this conversation's target id, app key, title and type,
   * then fills in the sender. In a single chat a received message comes from the target user and a
   * sent one from the current user; in a group a received message's sender is looked up among the
   * members by userName and appKey. Any type other than single or group, and any direction other
   * than send or receive, returns early with no sender set.
   */
  private MessageImpl buildMessage(MessageDirect direct, ContentType contentType, MessageContent content, String displayName, String userName, String appKey, long createTime, long serverMessageId, String extraData)
  {
    if (TextUtils.isEmpty(this.cachedTitle)) {
      this.cachedTitle = getTitleFromCache();
    }
    MessageImpl message = new MessageImpl(direct, contentType, content, userName, appKey, displayName, this.targetId, this.targetAppKey, this.cachedTitle, this.type);
    message.init();
    message.setServerMessageId(Long.valueOf(serverMessageId));
    message.extraData = extraData;
    // A createTime of 0 means no time was given: 0L becomes the current time, while a value such
    // as 1500 is kept as it is.
    message.setCreateTime(0L == createTime ? CallbackHelper.getCurrentTime() : createTime);
    // Resolved once and used both as the message target and as the source of the sender below; on
    // a cache miss this is a placeholder that is still being filled asynchronously.
    Object targetInfo = getTargetInfo();
    message.setTargetInfo(targetInfo);
    UserInfo fromUser;
    if (this.type == ConversationType.single)
    {
      fromUser = (UserInfo)targetInfo;
      if (message.getDirect() != MessageDirect.receive)
      {
        if (message.getDirect() != MessageDirect.send) {
          return message;
        }
        fromUser = JMessageClient.getMyInfo();
      }
    }
    else
    {
      if (this.type != ConversationType.group) {
        return message;
      }
      GroupInfo groupInfo = (GroupInfo)targetInfo;
      if (message.getDirect() == MessageDirect.receive)
      {
        fromUser = groupInfo.getGroupMemberInfo(userName, appKey);
      }
      else
      {
        if (message.getDirect() != MessageDirect.send) {
          return message;
        }
        fromUser = JMessageClient.getMyInfo();
      }
    }
    message.setFromUser(fromUser);
    return message;
  }
  
  /**
   * Writes to the shared cache entry keyed by type, target id and app key; deleteAllMessage passes
   * null here after emptying the table.
   */
  private void updateLatestMessage(Message message)
  {
    ConversationCache.getInstance().updateLastMessage(this.type, this.targetId, this.targetAppKey, message);
  }
  
  /**
   * Returns the user's display name for a single chat or the group name for a group, and an empty
   * string when the cache has no entry, the group name is empty, the id is not numeric, or the
   * type is neither.
   */
  private String getTitleFromCache()
  {
    String title = "";
    if (ConversationType.single == this.type)
    {
      UserInfoImpl userInfo = UserInfoCache.getInstance().getUserInfo(this.targetId, this.targetAppKey);
      if (userInfo != null) {
        title = userInfo.getDisplayName(false);
      }
    }
    else if (ConversationType.group == this.type)
    {
      try
      {
        // Group target ids must be numeric strings; here a bad id is logged and yields an empty
        // title instead of throwing, unlike in getTargetInfo.
        GroupInfo groupInfo = GroupInfoCache.getGroupInfo(Long.parseLong(this.targetId));
        if ((groupInfo != null) && (!TextUtils.isEmpty(groupInfo.getGroupName()))) {
          title = groupInfo.getGroupName();
        }
      }
      catch (NumberFormatException e)
      {
        Logger.e(STRINGS[2], STRINGS[48]);
      }
    }
    return title;
  }
  
  /**
   * Stores an incoming message and returns it, or returns null when the SDK is not initialized,
   * the content is null or userName is empty.
   */
  public final Message createReceiveMessage(ContentType contentType, MessageContent content, String displayName, String userName, String appKey, long createTime, long serverMessageId, String extraData)
  {
    boolean bool = CallbackHelper.checkSdkInitializedOrNotify(STRINGS[10], null, 0);
    if (!bool) {
      return null;
    }
    if ((content == null) || (TextUtils.isEmpty(userName)))
    {
      Logger.e(STRINGS[2], STRINGS[11] + content + STRINGS[9] + userName);
      return null;
    }
    MessageImpl message = buildMessage(MessageDirect.receive, contentType, content, displayName, userName, appKey, createTime, serverMessageId, extraData);
    MessageDao.insertMessage(message, this.tableName);
    // Only a message at least as new as the current last date becomes the latest: with lastMsgDate
    // 1000, a message at 900 is stored but the latest stays, while one at 1000 replaces it.
    if (message.getCreateTime() >= getLastMsgDate()) {
      updateLatestMessage(message);
    }
    return message;
  }
  
  public final String getTableName()
  {
    return this.tableName;
  }
  
  public final void setUnreadMsgCnt(int unReadMsgCnt)
  {
    this.unReadMsgCnt = unReadMsgCnt;
  }
  
  public final void setLastMsgDate(long lastMsgDate)
  {
    this.lastMsgDate = lastMsgDate;
  }
  
  public final void setLatestType(ContentType latestType)
  {
    this.latestType = latestType;
  }
  
  public final void setType(ConversationType type)
  {
    this.type = type;
  }
  
  public final void setLatestMessage(Message latestMessage)
  {
    this.latestMessage = latestMessage;
  }
  
  public final void setTargetAppKey(String targetAppKey)
  {
    this.targetAppKey = targetAppKey;
  }
  
  /**
   * Stores seq as the message's create time, first in memory and then in its table row by message
   * id; the cast requires a MessageImpl.
   */
  public final boolean updateMessageSeq(Message message, long seq)
  {
    boolean bool = CallbackHelper.checkSdkInitializedOrNotify(STRINGS[0], null, 0);
    if (!bool) {
      return false;
    }
    try
    {
      ((MessageImpl)message).setCreateTime(seq);
      return MessageDao.updateCreateTime(this.tableName, message.getId(), seq);
    }
    catch (SQLiteException e)
    {
      e.printStackTrace();
      return false;
    }
  }
  
  /**
   * Replaces the content in memory and then rewrites it in the row; a null message or null content
   * is logged and returns false.
   */
  public final boolean updateMessageContent(Message message, MessageContent content)
  {
    boolean bool = CallbackHelper.checkSdkInitializedOrNotify(STRINGS[43], null, 0);
    if (!bool) {
      return false;
    }
    try
    {
      if ((message != null) && (content != null))
      {
        ((MessageImpl)message).setMessageContent(content);
        return MessageDao.updateContent(this.tableName, message.getId(), content);
      }
      Logger.e(STRINGS[2], STRINGS[42] + message + STRINGS[41] + content);
      return false;
    }
    catch (SQLiteException e)
    {
      e.printStackTrace();
      return false;
    }
  }
  
  /**
   * Sets the status in memory and then in the row; a null message or null status is logged and
   * returns false.
   */
  public final boolean updateMessageStatus(Message message, MessageStatus status)
  {
    boolean bool = CallbackHelper.checkSdkInitializedOrNotify(STRINGS[38], null, 0);
    if (!bool) {
      return false;
    }
    try
    {
      if ((message != null) && (status != null))
      {
        ((MessageImpl)message).setMessageStatus(status);
        return MessageDao.updateStatus(this.tableName, message.getId(), status);
      }
      Logger.e(STRINGS[2], STRINGS[29] + message + STRINGS[39] + status);
      return false;
    }
    catch (SQLiteException e)
    {
      e.printStackTrace();
      return false;
    }
  }
  
  /**
   * Only a positive server id is accepted: 42 is stored in memory and in the row, while 0 or -1 is
   * logged and returns false.
   */
  public final boolean updateMessageServerId(Message message, Long serverMessageId)
  {
    boolean bool = CallbackHelper.checkSdkInitializedOrNotify(STRINGS[27], null, 0);
    if (!bool) {
      return false;
    }
    try
    {
      if ((message != null) && (0L < serverMessageId))
      {
        ((MessageImpl)message).setServerMessageId(serverMessageId);
        return MessageDao.updateServerMessageId(this.tableName, message.getId(), serverMessageId);
      }
      Logger.e(STRINGS[2], STRINGS[29] + message + STRINGS[28] + serverMessageId);
      return false;
    }
    catch (SQLiteException e)
    {
      e.printStackTrace();
      return false;
    }
  }
  
  public final void setId(String id)
  {
    this.id = id;
  }
  
  /**
   * Rewrites the conversation row from the cache's unread count plus one and from the latest
   * message's type, preview text and time, all under the shared lock.
   */
  public final boolean updateConversationInfo()
  {
    boolean bool = CallbackHelper.checkSdkInitializedOrNotify(STRINGS[36], null, 0);
    if (!bool) {
      return false;
    }
    synchronized (lock)
    {
      this.unReadMsgCnt = ConversationCache.getInstance().getUnreadCount(this.type, this.targetId, this.targetAppKey);
      ContentValues values = new ContentValues();
      // Pre-increment: a cached count of 3 is saved as 4 and also left as 4 in unReadMsgCnt.
      values.put(STRINGS[8], Integer.valueOf(++this.unReadMsgCnt));
      Message latestMessage = getLatestMessage();
      if (latestMessage != null)
      {
        values.put(STRINGS[35], latestMessage.getContentType().toString());
        // Only text messages supply a preview string, and this type check is what makes the
        // TextContent cast valid; every other type stores empty text.
        if (latestMessage.getContentType() == ContentType.text)
        {
          TextContent content = (TextContent)latestMessage.getContent();
          values.put(STRINGS[34], content.getText());
        }
        else
        {
          values.put(STRINGS[34], "");
        }
        values.put(STRINGS[37], Long.valueOf(latestMessage.getCreateTime()));
      }
      else
      {
        // With no latest message the row is reset to text type, empty text and time 0.
        values.put(STRINGS[35], ContentType.text.toString());
        values.put(STRINGS[34], "");
        values.put(STRINGS[37], Integer.valueOf(0));
      }
      return ConversationCache.getInstance().updateConversation(this.type, this.targetId, this.targetAppKey, values, false);
    }
  }
  
  public final void setTargetId(String targetId)
  {
    this.targetId = targetId;
  }
  
  /**
   * Wraps the coordinates, scale and address in a LocationContent and sends it with the default
   * sender name.
   */
  @Override
  public final Message createLocationMessage(double latitude, double longitude, int scale, String address)
  {
    LocationContent locationContent = new LocationContent(latitude, longitude, scale, address);
    return createSendMessage(locationContent);
  }
  
  @Override
  public final Message createSendCustomMessage(Map<? extends String, ? extends String> values)
  {
    return createSendCustomMessage(values, null);
  }
  
  /**
   * Copies the map into a new CustomContent; the one-argument overload passes a null name, so the
   * current user's display name is used.
   */
  @Override
  public final Message createSendCustomMessage(Map<? extends String, ? extends String> values, String customFromName)
  {
    CustomContent customContent = new CustomContent();
    customContent.setAllValues(values);
    return createSendMessage(customContent, customFromName);
  }
  
  @Override
  public final Message createSendFileMessage(File file, String fileName)
    throws FileNotFoundException, JMFileSizeExceedException
  {
    return createSendFileMessage(file, fileName, null);
  }
  
  /**
   * Building FileContent can throw FileNotFoundException or JMFileSizeExceedException before any
   * initialization check or database write happens.
   */
  @Override
  public final Message createSendFileMessage(File file, String fileName, String customFromName)
    throws FileNotFoundException, JMFileSizeExceedException
  {
    return createSendMessage(new FileContent(file, fileName), customFromName);
  }
  
  @Override
  public final Message createSendImageMessage(File file)
    throws FileNotFoundException
  {
    return createSendImageMessage(file, null);
  }
  
  /**
   * ImageContent is built before createSendMessage runs, so a missing file throws before anything
   * is stored.
   */
  @Override
  public final Message createSendImageMessage(File file, String customFromName)
    throws FileNotFoundException
  {
    return createSendMessage(new ImageContent(file), customFromName);
  }
  
  @Override
  public final Message createSendMessage(MessageContent content)
  {
    return createSendMessage(content, null);
  }
  
  /**
   * Common path for every outgoing message: resolves the sender name, builds a send-direction
   * message from the current user with the current time, no server id and empty extra data, stores
   * it and makes it the latest message.
   */
  @Override
  public final Message createSendMessage(MessageContent content, String customFromName)
  {
    boolean bool = CallbackHelper.checkSdkInitializedOrNotify(STRINGS[32], null, 0);
    if (!bool) {
      return null;
    }
    if (content == null)
    {
      Logger.e(STRINGS[2], STRINGS[31]);
      return null;
    }
    String displayName;
    // An empty customFromName falls back to the current user's display name, or to null when no
    // user info is available; a non-empty name is used as it is.
    if (TextUtils.isEmpty(customFromName))
    {
      UserInfoImpl myInfo = (UserInfoImpl)JMessageClient.getMyInfo();
      if (myInfo == null)
      {
        displayName = null;
      }
      else
      {
        customFromName = myInfo.getDisplayName(false);
        displayName = customFromName;
      }
    }
    else
    {
      displayName = customFromName;
    }
    String userName = ImAccount.getUserName();
    if (TextUtils.isEmpty(this.cachedTitle)) {
      this.cachedTitle = getTitleFromCache();
    }
    // PushAction.appKey is the sender's own app key, while buildMessage takes the target app key
    // from this conversation.
    MessageImpl message = buildMessage(MessageDirect.send, content.getContentType(), content, displayName, userName, PushAction.appKey, CallbackHelper.getCurrentTime(), 0L, "");
    MessageDao.insertMessage(message, this.tableName);
    // Unlike createReceiveMessage, no date comparison is made, so a freshly sent message always
    // replaces the latest.
    updateLatestMessage(message);
    return message;
  }
  
  @Override
  public final Message createSendTextMessage(String text)
  {
    return createSendTextMessage(text, null);
  }
  
  @Override
  public final Message createSendTextMessage(String text, String customFromName)
  {
    return createSendMessage(new TextContent(text), customFromName);
  }
  
  @Override
  public final Message createSendVoiceMessage(File file, int duration)
    throws FileNotFoundException
  {
    return createSendVoiceMessage(file, duration, null);
  }
  
  @Override
  public final Message createSendVoiceMessage(File file, int duration, String customFromName)
    throws FileNotFoundException
  {
    return createSendMessage(new VoiceContent(file, duration), customFromName);
  }
  
  public final void setLatestText(String latestText)
  {
    this.latestText = latestText;
  }
  
  /**
   * Empties the whole message table; on success it zeroes the unread count, which also cancels the
   * notification, and passes null as the latest message.
   */
  @Override
  public final boolean deleteAllMessage()
  {
    boolean bool = CallbackHelper.checkSdkInitializedOrNotify(STRINGS[45], null, 0);
    if (!bool) {
      return false;
    }
    try
    {
      String table = this.tableName;
      Boolean deleted;
      // A missing table is logged and reported as false, leaving the unread count and the latest
      // message untouched.
      if (MessageDao.tableExists(table))
      {
        deleted = DbHelper.delete(table, null, null);
      }
      else
      {
        Logger.log(STRINGS[13], STRINGS[44]);
        deleted = false;
      }
      boolean result = deleted;
      if (result)
      {
        resetUnreadCount();
        updateLatestMessage((Message)null);
      }
      return result;
    }
    catch (SQLiteException e)
    {
      e.printStackTrace();
      return false;
    }
  }
  
  /**
   * Deletes the single row matching the message id, then queries the table again for the latest
   * message instead of clearing it, so deleting an older message keeps the newest one in place.
   */
  @Override
  public final boolean deleteMessage(int messageId)
  {
    boolean bool = CallbackHelper.checkSdkInitializedOrNotify(STRINGS[15], null, 0);
    if (!bool) {
      return false;
    }
    try
    {
      String table = this.tableName;
      Boolean deleted;
      if (MessageDao.tableExists(table))
      {
        // The id is bound as a selection argument rather than concatenated into the clause.
        deleted = DbHelper.delete(table, HashUtil.buildSelection(new String[] { STRINGS[12] }), new String[] { String.valueOf(messageId) });
      }
      else
      {
        Logger.log(STRINGS[13], STRINGS[14]);
        deleted = false;
      }
      boolean result = deleted;
      if (result) {
        updateLatestMessage(MessageDao.queryLatestMessage(getTargetInfo(), this.type, this.tableName));
      }
      return result;
    }
    catch (SQLiteException e)
    {
      e.printStackTrace();
      return false;
    }
  }
  
  public final void setCachedTitle(String cachedTitle)
  {
    this.cachedTitle = cachedTitle;
  }
  
  public final void setTitle(String title)
  {
    this.title = title;
  }
  
  /**
   * Keeps the avatar only when the path names an existing file; a null path and a missing file
   * both leave avatar null.
   */
  public final void setAvatarPath(String path)
  {
    if (path == null)
    {
      this.avatar = null;
      return;
    }
    File file = new File(path);
    if (file.exists())
    {
      this.avatar = file;
      return;
    }
    this.avatar = null;
  }
  
  /**
   * Returns every message in the table with the current target info attached, or null after a
   * failed initialization check or a database error.
   */
  @Override
  public final List<Message> getAllMessage()
  {
    boolean bool = CallbackHelper.checkSdkInitializedOrNotify(STRINGS[30], null, 0);
    if (!bool) {
      return null;
    }
    try
    {
      return MessageDao.queryAllMessages(new ArrayList(), getTargetInfo(), this.type, this.tableName);
    }
    catch (SQLiteException e)
    {
      e.printStackTrace();
      return null;
    }
  }
  
  @Override
  public final long getLastMsgDate()
  {
    return this.lastMsgDate;
  }
  
  /**
   * Prefers the latestMessage field; otherwise it queries the newest row and stamps it with the
   * cached title, without storing the result in the field, so later calls query again.
   */
  @Override
  public final Message getLatestMessage()
  {
    boolean bool = CallbackHelper.checkSdkInitializedOrNotify(STRINGS[26], null, 0);
    if (!bool) {
      return null;
    }
    if (this.latestMessage != null) {
      return this.latestMessage;
    }
    try
    {
      MessageImpl latest = MessageDao.queryLatestMessage(getTargetInfo(), this.type, this.tableName);
      if (latest != null) {
        latest.setTargetName(getTitleFromCache());
      }
      return latest;
    }
    catch (SQLiteException e)
    {
      e.printStackTrace();
      return null;
    }
  }
  
  @Override
  public final String getLatestText()
  {
    return this.latestText;
  }
  
  @Override
  public final ContentType getLatestType()
  {
    return this.latestType;
  }
  
  @Override
  public final Message getMessage(int messageId)
  {
    boolean bool = CallbackHelper.checkSdkInitializedOrNotify(STRINGS[33], null, 0);
    if (!bool) {
      return null;
    }
    try
    {
      return MessageDao.queryMessage(messageId, getTargetInfo(), this.type, this.tableName);
    }
    catch (SQLiteException e)
    {
      e.printStackTrace();
      return null;
    }
  }
  
  /**
   * Paged read by offset and limit; it differs from getMessagesFromOldest only in the order string
   * passed to queryMessages.
   */
  @Override
  public final List<Message> getMessagesFromNewest(int offset, int limit)
  {
    boolean bool = CallbackHelper.checkSdkInitializedOrNotify(STRINGS[16], null, 0);
    if (!bool) {
      return null;
    }
    try
    {
      ArrayList list = new ArrayList();
      Object targetInfo = getTargetInfo();
      ConversationType conversationType = this.type;
      String table = this.tableName;
      return MessageDao.queryMessages(list, STRINGS[17], offset, limit, targetInfo, conversationType, table);
    }
    catch (SQLiteException e)
    {
      e.printStackTrace();
      return null;
    }
  }
  
  @Override
  public final List<Message> getMessagesFromOldest(int offset, int limit)
  {
    boolean bool = CallbackHelper.checkSdkInitializedOrNotify(STRINGS[47], null, 0);
    if (!bool) {
      return null;
    }
    try
    {
      ArrayList list = new ArrayList();
      Object targetInfo = getTargetInfo();
      ConversationType conversationType = this.type;
      String table = this.tableName;
      return MessageDao.queryMessages(list, STRINGS[46], offset, limit, targetInfo, conversationType, table);
    }
    catch (SQLiteException e)
    {
      e.printStackTrace();
      return null;
    }
  }
  
  /**
   * When the field is null, a single chat falls back to the app's own key and a group returns an
   * empty string.
   */
  @Override
  public final String getTargetAppKey()
  {
    if (this.targetAppKey == null)
    {
      Logger.d(STRINGS[2], STRINGS[52]);
      if (ConversationType.single == this.type) {
        return PushAction.appKey;
      }
      return "";
    }
    return this.targetAppKey;
  }
  
  @Override
  public final String getTargetId()
  {
    return this.targetId;
  }
  
  /**
   * Resolves the target lazily and keeps it in targetInfo. On a cache miss it stores a placeholder
   * holding only the id and app key and starts a fetch whose callback fills that same object, so
   * callers get a usable object at once, possibly without details yet.
   */
  @Override
  public final Object getTargetInfo()
  {
    boolean bool = CallbackHelper.checkSdkInitializedOrNotify(STRINGS[54], null, 0);
    if (!bool) {
      return null;
    }
    if (this.targetInfo != null) {
      return this.targetInfo;
    }
    if (this.type == ConversationType.single)
    {
      this.targetInfo = UserInfoCache.getInstance().getUserInfo(this.targetId, this.targetAppKey);
      if (this.targetInfo == null)
      {
        Logger.trace();
        UserInfoImpl userInfo = new UserInfoImpl();
        userInfo.setUserName(this.targetId);
        userInfo.setAppKey(this.targetAppKey);
        this.targetInfo = userInfo;
        new GetUserInfoTask(this.targetId, this.targetAppKey, new TargetUserInfoCallback(this), true, false).execute();
      }
      return this.targetInfo;
    }
    if (this.type == ConversationType.group)
    {
      // Here targetId must parse as a long; a NumberFormatException is not caught and reaches the
      // caller.
      this.targetInfo = GroupInfoCache.getGroupInfo(Long.parseLong(this.targetId));
      if (this.targetInfo == null)
      {
        GroupInfoImpl groupInfo = new GroupInfoImpl();
        groupInfo.setGroupId(Long.parseLong(this.targetId));
        this.targetInfo = groupInfo;
        new GetGroupInfoTask(Long.parseLong(this.targetId), new TargetGroupInfoCallback(this), false).execute();
      }
      return this.targetInfo;
    }
    // Any other conversation type has no target and returns null without caching anything.
    Logger.d(STRINGS[2], STRINGS[53]);
    return null;
  }
  
  public final void setTableName(String tableName)
  {
    this.tableName = tableName;
  }
  
  /**
   * Zeroes the count in memory, cancels this target's notification, then clears the count in the
   * cache and returns the result of that step.
   */
  @Override
  public final boolean resetUnreadCount()
  {
    boolean bool = CallbackHelper.checkSdkInitializedOrNotify(STRINGS[40], null, 0);
    if (!bool) {
      return false;
    }
    this.unReadMsgCnt = 0;
    NotificationHelper.getInstance(ImClient.AppContext).cancelNotification(this.targetId, this.targetAppKey);
    return ConversationCache.getInstance().clearUnreadCount(this.type, this.targetId, this.targetAppKey);
  }
  
  /**
   * A negative count is logged and rejected; 0 or more is stored in memory and written through
   * updateConversation with the flag true, whereas updateConversationInfo passes false.
   */
  @Override
  public final boolean setUnReadMessageCnt(int unReadMsgCnt)
  {
    boolean bool = CallbackHelper.checkSdkInitializedOrNotify(STRINGS[7], null, 0);
    if (!bool) {
      return false;
    }
    if (unReadMsgCnt < 0)
    {
      Logger.d(STRINGS[2], STRINGS[6]);
      return false;
    }
    this.unReadMsgCnt = unReadMsgCnt;
    ContentValues values = new ContentValues();
    values.put(STRINGS[8], Integer.valueOf(unReadMsgCnt));
    return ConversationCache.getInstance().updateConversation(this.type, this.targetId, this.targetAppKey, values, true);
  }
  
  /**
   * Debug text listing the type, target id, latest text, latest type, last date, unread count,
   * table name and target app key.
   */
  @Override
  public final String toString()
  {
    return 
    
      STRINGS[20] + this.type + STRINGS[25] + this.targetId + '\'' + STRINGS[24] + this.latestText + '\'' + STRINGS[19] + this.latestType + STRINGS[22] + this.lastMsgDate + STRINGS[18] + this.unReadMsgCnt + STRINGS[23] + this.tableName + '\'' + STRINGS[21] + this.targetAppKey + '\'' + '}';
  }
  
  /**
   * Sets one boolean extra on the content in memory, then writes the whole content back; a null
   * message, content, key or value is logged and returns false.
   */
  @Override
  public final boolean updateMessageExtra(Message message, String key, Boolean value)
  {
    boolean bool = CallbackHelper.checkSdkInitializedOrNotify(STRINGS[4], null, 0);
    if (!bool) {
      return false;
    }
    try
    {
      if ((message != null) && (message.getContent() != null) && (key != null) && (value != null))
      {
        MessageImpl messageImpl = (MessageImpl)message;
        messageImpl.getContent().setBooleanExtra(key, value);
        return MessageDao.updateContent(this.tableName, message.getId(), messageImpl.getContent());
      }
      Logger.e(STRINGS[2], STRINGS[3] + message + STRINGS[1] + key + STRINGS[5] + value);
      return false;
    }
    catch (SQLiteException e)
    {
      e.printStackTrace();
      return false;
    }
  }
  
  /**
   * Same flow as the boolean overload, but stores the value through setNumberExtra.
   */
  @Override
  public final boolean updateMessageExtra(Message message, String key, Number value)
  {
    boolean bool = CallbackHelper.checkSdkInitializedOrNotify(STRINGS[4], null, 0);
    if (!bool) {
      return false;
    }
    try
    {
      if ((message != null) && (message.getContent() != null) && (key != null) && (value != null))
      {
        MessageImpl messageImpl = (MessageImpl)message;
        messageImpl.getContent().setNumberExtra(key, value);
        return MessageDao.updateContent(this.tableName, message.getId(), messageImpl.getContent());
      }
      Logger.e(STRINGS[2], STRINGS[3] + message + STRINGS[1] + key + STRINGS[5] + value);
      return false;
    }
    catch (SQLiteException e)
    {
      e.printStackTrace();
      return false;
    }
  }
  
  /**
   * Same flow as the boolean overload, but stores the value through setStringExtra.
   */
  @Override
  public final boolean updateMessageExtra(Message message, String key, String value)
  {
    boolean bool = CallbackHelper.checkSdkInitializedOrNotify(STRINGS[4], null, 0);
    if (!bool) {
      return false;
    }
    try
    {
      if ((message != null) && (message.getContent() != null) && (key != null) && (value != null))
      {
        MessageImpl messageImpl = (MessageImpl)message;
        messageImpl.getContent().setStringExtra(key, value);
        return MessageDao.updateContent(this.tableName, message.getId(), messageImpl.getContent());
      }
      Logger.e(STRINGS[2], STRINGS[3] + message + STRINGS[1] + key + STRINGS[5] + value);
      return false;
    }
    catch (SQLiteException e)
    {
      e.printStackTrace();
      return false;
    }
  }
  
  /**
   * Hands the whole map to setExtras on the content, then writes the full content back to the
   * message row.
   */
  @Override
  public final boolean updateMessageExtras(Message message, Map<String, String> extras)
  {
    boolean bool = CallbackHelper.checkSdkInitializedOrNotify(STRINGS[49], null, 0);
    if (!bool) {
      return false;
    }
    try
    {
      if ((message != null) && (message.getContent() != null) && (extras != null))
      {
        MessageImpl messageImpl = (MessageImpl)message;
        messageImpl.getContent().setExtras(extras);
        return MessageDao.updateContent(this.tableName, message.getId(), messageImpl.getContent());
      }
      Logger.e(STRINGS[2], STRINGS[51] + message + STRINGS[50] + extras);
      return false;
    }
    catch (SQLiteException e)
    {
      e.printStackTrace();
      return false;
    }
  }
  
  // Merges the fetched user info into the placeholder target info.
  private static final class TargetUserInfoCallback
    extends GetUserInfoCallback
  {
    /**
     * Log tag and message used when the fetch fails.
     */
    private static final String[] STRINGS;
    /**
     * Conversation whose placeholder targetInfo this callback completes.
     */
    private final ConversationImpl conversation;
    
    static
    {
      String[] decoded = new String[2];
      String[] encoded = { "", "" };
      for (int index = 0; index < encoded.length; index++)
      {
        char[] chars = encoded[index].toCharArray();
        int position = 0;
        do
        {
          int key;
          switch (position % 5)
          {
          case 0: 
            key = 26;
            break;
          case 1: 
            key = 37;
            break;
          case 2: 
            key = 59;
            break;
          case 3: 
            key = 115;
            break;
          default: 
            key = 25;
            break;
          }
          chars[position] = (char) (chars[position] ^ key);
          position++;
        } while (position < chars.length);
        decoded[index] = new String(chars).intern();
      }
      STRINGS = decoded;
    }
    
    TargetUserInfoCallback(ConversationImpl conversation)
    {
      super(false);
      this.conversation = conversation;
    }
    
    /**
     * On response code 0 the fetched user is merged into the placeholder stored by getTargetInfo,
     * so every holder of that object sees the update; any other code is only logged.
     */
    @Override
    public final void gotResult(int responseCode, String responseMessage, UserInfo info)
    {
      if (responseCode == 0)
      {
        ((UserInfoImpl)this.conversation.targetInfo).updateFrom((UserInfoImpl)info, false, false, false);
        return;
      }
      Logger.d(STRINGS[0], STRINGS[1]);
    }
  }
  
  // Merges the fetched group info into the placeholder target info.
  private static final class TargetGroupInfoCallback
    extends GetGroupInfoCallback
  {
    /**
     * Log tag and message used when the group fetch fails.
     */
    private static final String[] STRINGS;
    /**
     * Conversation whose placeholder group info this callback completes.
     */
    private final ConversationImpl conversation;
    
    static
    {
      String[] decoded = new String[2];
      String[] encoded = { "", "" };
      for (int index = 0; index < encoded.length; index++)
      {
        char[] chars = encoded[index].toCharArray();
        int position = 0;
        do
        {
          int key;
          switch (position % 5)
          {
          case 0: 
            key = 87;
            break;
          case 1: 
            key = 106;
            break;
          case 2: 
            key = 18;
            break;
          case 3: 
            key = 101;
            break;
          default: 
            key = 32;
            break;
          }
          chars[position] = (char) (chars[position] ^ key);
          position++;
        } while (position < chars.length);
        decoded[index] = new String(chars).intern();
      }
      STRINGS = decoded;
    }
    
    TargetGroupInfoCallback(ConversationImpl conversation)
    {
      super(false);
      this.conversation = conversation;
    }
    
    /**
     * On response code 0 the fetched group is merged into the placeholder stored by getTargetInfo;
     * any other code is only logged and the placeholder stays as it was.
     */
    @Override
    public final void gotResult(int responseCode, String responseMessage, GroupInfo info)
    {
      if (responseCode == 0)
      {
        ((GroupInfoImpl)this.conversation.targetInfo).updateFrom((GroupInfoImpl)info);
        return;
      }
      Logger.d(STRINGS[0], STRINGS[1]);
    }
  }
}
