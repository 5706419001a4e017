/*
 * Keeps an in-memory map of conversation objects in front of ConversationHelper, which holds the
 * persisted copies. Create methods get or create a conversation through the helper and then store
 * it in the map. Lookups try the map first, fall back to the helper, and cache any hit. Delete and
 * most update methods write through the helper first, then copy the change onto the cached object
 * if one exists. Group-member and group/user info methods change only cached objects. Callers
 * share one instance from getInstance, and the map is concurrent, so reads and writes need no
 * further lock.
 */
package cn.jpush.im.android.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import cn.jpush.android.PushAction;
import cn.jpush.android.util.Logger;
import cn.jpush.im.android.ImClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.avatar.CallbackHelper;
import cn.jpush.im.android.avatar.JsonUtil;
import cn.jpush.im.android.common.NotificationHelper;
import cn.jpush.im.android.conversation.ConversationImpl;
import cn.jpush.im.android.conversation.GroupInfoImpl;
import cn.jpush.im.android.conversation.UserInfoImpl;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConversationCache {
    private static ConversationCache instance = null;
    /**
     * Keys come from buildKey: a group uses its numeric id as text with no app key, and a single
     * conversation may add its app key after the separator.
     */
    private Map<String, ConversationImpl> conversations = new ConcurrentHashMap<String, ConversationImpl>();
    /**
     * Read only by fixed index: entry 1 is the log tag, some entries are log messages or the name
     * passed to the SDK-initialised check, and the rest are the ContentValues keys read by the
     * update methods.
     */
    private static final String[] strings;
    // Joins target id and app key in cache keys
    private static final String separator;

    // Decodes the string table; each character is XORed with a key that cycles by position
    static {
        // Each pass of the outer loop stores one entry and increments slot and index together. The
        // loop stops after the pass in which index reaches 40, which stores slot 41, so all 42
        // slots are filled.
        String[] decodedStrings = new String[42];
        String encoded = "";
        int index = -1;
        int slot = 0;
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            boolean decode = length <= 1;
            while (true) {
                if (decode) {
                    int keyIndex = pos;
                    while (true) {
                        char c = chars[pos];
                        char key;
                        // The key depends only on the position modulo 5; for example, position 7
                        // gives 7 % 5 = 2 and uses 'K'.
                        switch (keyIndex % 5) {
                            case 0:
                                key = '5';
                                break;

                            case 1:
                                key = 'i';
                                break;

                            case 2:
                                key = 'K';
                                break;

                            case 3:
                                key = 'y';
                                break;

                            default:
                                key = 'g';
                                break;
                        }
                        chars[pos] = (char) (c ^ key);
                        keyIndex++;
                        if (length != 0)
                            break;
                        pos = length;
                    }
                    pos = keyIndex;
                    decode = false;
                    continue;
                }
                if (length <= pos)
                    break;
                decode = true;
            }
            // Interning makes equal entries share one String instance.
            decodedStrings[slot] = (new String(chars)).intern();
            if (index == 40)
                break;
            encoded = "";
            index++;
            slot++;
        }
        strings = decodedStrings;
        separator = File.separator;
    }

    private ConversationCache() {
    }

    /**
     * Lazily creates the shared instance on first call. The method is synchronized so that two
     * threads calling it at once cannot create two caches.
     */
    public static synchronized ConversationCache getInstance() {
        if (instance == null)
            instance = new ConversationCache();
        return instance;
    }

    /**
     * Returns false only for null. Otherwise it stores the conversation under its target id and
     * app key key, replacing any earlier object with the same key, so the last caller's object
     * wins.
     */
    private boolean cacheConversation(ConversationImpl conversationimpl) {
        if (conversationimpl == null) {
            Logger.d(strings[1], strings[2]);
            return false;
        }
        String key = buildKey(conversationimpl.getTargetId(), conversationimpl.getTargetAppKey());
        conversations.put(key, conversationimpl);
        return true;
    }

    /**
     * An empty or null target id gives null without touching the map. Otherwise the lookup uses
     * the same key shape that cacheConversation used to store it.
     */
    private ConversationImpl findConversation(String targetId, String appKey) {
        if (TextUtils.isEmpty(targetId)) {
            String tag = strings[1];
            String message = strings[33];
            Logger.d(tag, message);
            return null;
        }
        String key = buildKey(targetId, appKey);
        if (!TextUtils.isEmpty(key))
            return (ConversationImpl) conversations.get(key);
        Logger.d(strings[1], strings[33]);
        return null;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a null or empty app key gives the bare id.
     * For example, ("42", "") and ("42", null) both give "42", while ("alice", "k1") gives
     * "alice/k1" on Android, where File.separator is "/".
     */
    private static String buildKey(String targetId, String appKey) {
        if (!TextUtils.isEmpty(appKey))
            return (new StringBuilder()).append(targetId).append(separator).append(appKey).toString();
        else
            return targetId;
    }

    /**
     * Returns true whenever the target id is non-empty, even if no entry was stored under the key.
     */
    private boolean removeConversation(String targetId, String appKey) {
        if (TextUtils.isEmpty(targetId)) {
            String tag = strings[1];
            String message = strings[0];
            Logger.d(tag, message);
            return false;
        }
        String key = buildKey(targetId, appKey);
        conversations.remove(key);
        return true;
    }

    /**
     * Returns false if the list is null, if UserInfoCache returns null for the ids, or if the
     * group is not cached. Only the in-memory group info changes here; the member ids are added
     * before their user infos.
     */
    public final boolean addGroupMembers(long groupId, List<Long> list) {
        if (list == null) {
            String tag = strings[1];
            String message = strings[18];
            Logger.d(tag, message);
            return false;
        }
        UserInfoCache.getInstance();
        List<UserInfo> userInfos = UserInfoCache.getUserInfos(list, -1);
        if (userInfos == null) {
            String tag = strings[1];
            String message = strings[18];
            Logger.d(tag, message);
            return false;
        }
        // Group conversations are keyed by the bare group id, which matches the empty app key used
        // when they are created.
        ConversationImpl conversationimpl = findConversation(String.valueOf(groupId), "");
        if (conversationimpl == null) {
            Logger.trace();
            return false;
        }
        // The cast relies on a group conversation's target info being a GroupInfoImpl.
        GroupInfoImpl groupinfoimpl = (GroupInfoImpl) conversationimpl.getTargetInfo();
        groupinfoimpl.addMemberIds(list);
        UserInfo userinfo;
        // The loop's update clause runs after each next(), so every user info returned for the ids
        // is added once.
        for (Iterator iterator = userInfos.iterator(); iterator.hasNext(); groupinfoimpl.addMemberInfo(userinfo))
            userinfo = (UserInfo) iterator.next();

        return true;
    }

    public final ConversationImpl createGroupConversation(long groupId, String title) {
        // Passes "" as the app key, so the cache key becomes the bare group id.
        ConversationImpl conversationimpl = ConversationHelper.getOrCreateNamedConversation(ConversationType.group, String.valueOf(groupId), "", title);
        cacheConversation(conversationimpl);
        return conversationimpl;
    }

    public final ConversationImpl createSingleConversationWithTitle(String targetId, String appKey, String title) {
        ConversationImpl conversationimpl = ConversationHelper.getOrCreateNamedConversation(ConversationType.single, targetId, appKey, title);
        cacheConversation(conversationimpl);
        return conversationimpl;
    }

    /**
     * Clears only the map; persisted conversations stay. Afterwards, getConversationList sees a
     * size mismatch whenever the helper still has conversations, and reloads them.
     */
    public final void clearConversations() {
        conversations.clear();
    }

    /**
     * Persisted unread count is cleared first, then the cached object is zeroed if present.
     * Returns true either way.
     */
    public final boolean clearUnreadCount(ConversationType conversationtype, String targetId, String appKey) {
        ConversationHelper.clearUnreadCount(conversationtype, targetId, appKey);
        ConversationImpl conversationimpl = findConversation(targetId, appKey);
        if (conversationimpl != null)
            conversationimpl.setUnreadMsgCnt(0);
        else
            Logger.trace();
        return true;
    }

    public final ConversationImpl createConversation(ConversationType conversationtype, String targetId, String appKey) {
        // The helper returns an existing persisted conversation or makes one; a null result is
        // logged and left uncached by cacheConversation.
        ConversationImpl conversationimpl = ConversationHelper.getOrCreateConversation(conversationtype, targetId, appKey);
        cacheConversation(conversationimpl);
        return conversationimpl;
    }

    public final ConversationImpl createSingleConversation(String targetId, String appKey) {
        return createConversation(ConversationType.single, targetId, appKey);
    }

    /**
     * Returns false only when the SDK-initialised check fails. Otherwise it deletes the persisted
     * row, drops the cached entry and cancels the group's notification, in that order.
     */
    public final boolean deleteGroupConversation(long groupId) {
        if (!CallbackHelper.checkSdkInitializedOrNotify(strings[37], null, 0))
            return false;
        String targetId = String.valueOf(groupId);
        ConversationHelper.deleteConversation(ConversationType.group, targetId, "");
        removeConversation(targetId, "");
        NotificationHelper.getInstance(ImClient.AppContext).cancelNotification(targetId, "");
        return true;
    }

    /**
     * Same sequence as deleteGroupConversation, but the key and notification include the app key.
     */
    public final boolean deleteSingleConversation(String targetId, String appKey) {
        if (!CallbackHelper.checkSdkInitializedOrNotify(strings[41], null, 0))
            return false;
        ConversationHelper.deleteConversation(ConversationType.single, targetId, appKey);
        removeConversation(targetId, appKey);
        NotificationHelper.getInstance(ImClient.AppContext).cancelNotification(targetId, appKey);
        return true;
    }

    /**
     * Returns null if the SDK is not initialised. For single conversations, an empty app key is
     * replaced with PushAction.appKey before the lookup, so "bob" with no key is looked up as
     * "bob/" plus that app key.
     */
    public final ConversationImpl getConversation(ConversationType conversationtype, String targetId, String appKey) {
        if (!CallbackHelper.checkSdkInitializedOrNotify(strings[40], null, 0))
            return null;
        if (ConversationType.single == conversationtype && TextUtils.isEmpty(appKey))
            appKey = PushAction.appKey;
        ConversationImpl conversationimpl = findConversation(targetId, appKey);
        StringBuilder stringbuilder = (new StringBuilder()).append(strings[38]).append(conversationimpl);
        Logger.trace();
        if (conversationimpl == null) {
            // A cache miss falls back to the helper, and a hit is cached so the next call is
            // answered from the map.
            conversationimpl = ConversationHelper.findConversation(conversationtype, targetId, appKey);
            if (conversationimpl != null)
                cacheConversation(conversationimpl);
        }
        StringBuilder stringbuilder1 = (new StringBuilder()).append(strings[39]).append(conversationimpl);
        Logger.trace();
        return conversationimpl;
    }

    public final ConversationImpl getGroupConversation(long groupId) {
        return getConversation(ConversationType.group, String.valueOf(groupId), "");
    }

    /**
     * Compares the number of persisted conversation ids with the map size. If they differ, it
     * loads every persisted conversation into a new list and caches each one. Otherwise it copies
     * the cached values. For example, 5 persisted and 3 cached triggers a full reload of 5. The
     * returned list is new, so sorting it leaves the map alone.
     */
    public final List<ConversationImpl> getConversationList(boolean sortByDate) {
        ArrayList<ConversationImpl> arraylist = new ArrayList<ConversationImpl>();
        Collection<ConversationImpl> collection = conversations.values();
        int count = ConversationHelper.getAllConversationIds().size();
        StringBuilder stringbuilder = (new StringBuilder()).append(strings[34]).append(count).append(strings[35]).append(collection.size());
        Logger.trace();
        if (count != collection.size()) {
            ConversationHelper.loadAllConversations(arraylist);
            ConversationImpl conversationimpl;
            for (Iterator iterator = arraylist.iterator(); iterator.hasNext(); cacheConversation(conversationimpl))
                conversationimpl = (ConversationImpl) iterator.next();

        } else {
            arraylist.addAll(collection);
        }
        StringBuilder stringbuilder1 = (new StringBuilder()).append(strings[36]).append(arraylist.size());
        Logger.trace();
        if (sortByDate)
            Collections.sort(arraylist, new ConversationDateComparator());
        return arraylist;
    }

    public final ConversationImpl getSingleConversation(String targetId, String appKey) {
        return getConversation(ConversationType.single, targetId, appKey);
    }

    /**
     * Reads straight from the helper; cached unread counts are not consulted.
     */
    public static int getUnreadCount(ConversationType conversationtype, String targetId, String appKey) {
        return ConversationHelper.getUnreadCount(conversationtype, targetId, appKey);
    }

    /**
     * Only group conversations currently in the map have their state set to 0; persisted rows are
     * not touched.
     */
    public final void resetGroupStates() {
        Collection collection = conversations.values();
        for (Iterator iterator = collection.iterator(); iterator.hasNext(); ) {
            ConversationImpl conversationimpl = (ConversationImpl) iterator.next();
            if (ConversationType.group == conversationimpl.getType()) {
                GroupInfoImpl groupinfoimpl = (GroupInfoImpl) conversationimpl.getTargetInfo();
                groupinfoimpl.setState(0);
            }
        }

    }

    /**
     * Returns false for a null list or an uncached group. Unlike addGroupMembers, no user infos
     * are looked up: ids are removed as a batch, then each id's info is removed one by one.
     */
    public final boolean removeGroupMembers(long groupId, List<Long> list) {
        if (list == null) {
            String tag = strings[1];
            String message = strings[3];
            Logger.d(tag, message);
            return false;
        }
        ConversationImpl conversationimpl = findConversation(String.valueOf(groupId), "");
        if (conversationimpl == null) {
            Logger.trace();
            return false;
        }
        GroupInfoImpl groupinfoimpl = (GroupInfoImpl) conversationimpl.getTargetInfo();
        groupinfoimpl.removeMemberIds(list);
        Long memberId;
        for (Iterator iterator = list.iterator(); iterator.hasNext(); groupinfoimpl.removeMemberInfo(memberId))
            memberId = (Long) iterator.next();

        return true;
    }

    /**
     * Replaces the member id list and drops every cached member info, so infos must be added
     * again, for example through addGroupMembers. Returns false for a null list or an uncached
     * group.
     */
    public final boolean setGroupMembers(long groupId, List<Long> list) {
        if (list == null) {
            String tag = strings[1];
            String message = strings[3];
            Logger.d(tag, message);
            return false;
        }
        ConversationImpl conversationimpl = findConversation(String.valueOf(groupId), "");
        if (conversationimpl == null) {
            Logger.trace();
            return false;
        } else {
            GroupInfoImpl groupinfoimpl = (GroupInfoImpl) conversationimpl.getTargetInfo();
            groupinfoimpl.setMemberIds(list);
            groupinfoimpl.clearMemberInfos();
            return true;
        }
    }

    /**
     * In async mode the helper call is assumed to succeed; in sync mode its result decides. When
     * the result is false, the cached object is left unchanged.
     */
    public final boolean updateConversation(ConversationType conversationtype, String targetId, String appKey, ContentValues contentvalues, boolean async) {
        boolean updated;
        if (async) {
            ConversationHelper.updateConversation(conversationtype, targetId, appKey, contentvalues);
            updated = true;
        } else {
            updated = ConversationHelper.updateConversationSync(conversationtype, targetId, appKey, contentvalues);
        }
        if (!updated)
            return updated;
        ConversationImpl conversationimpl = findConversation(targetId, appKey);
        // The helper receives all the values, but the cached object takes only the first key found
        // in this else-if order. For example, values holding both a title and an unread count
        // update only the cached title.
        if (conversationimpl != null) {
            if (contentvalues.containsKey(strings[11])) {
                String avatarPath = contentvalues.getAsString(strings[11]);
                conversationimpl.setAvatarPath(avatarPath);
            } else if (contentvalues.containsKey(strings[10])) {
                String title = contentvalues.getAsString(strings[10]);
                conversationimpl.setTitle(title);
            } else if (contentvalues.containsKey(strings[13])) {
                int unreadCount = contentvalues.getAsInteger(strings[13]).intValue();
                conversationimpl.setUnreadMsgCnt(unreadCount);
            } else if (contentvalues.containsKey(strings[14])) {
                long lastMsgDate = contentvalues.getAsLong(strings[14]).longValue();
                conversationimpl.setLastMsgDate(lastMsgDate);
            } else if (contentvalues.containsKey(strings[17])) {
                String latestText = contentvalues.getAsString(strings[17]);
                conversationimpl.setLatestText(latestText);
            } else if (contentvalues.containsKey(strings[12])) {
                String latestTypeName = contentvalues.getAsString(strings[12]);
                // Enum valueOf throws IllegalArgumentException if the stored name is not a
                // ContentType constant.
                ContentType latestType = ContentType.valueOf(latestTypeName);
                conversationimpl.setLatestType(latestType);
            } else if (contentvalues.containsKey(strings[16])) {
                String tableName = contentvalues.getAsString(strings[16]);
                conversationimpl.setTableName(tableName);
            } else if (contentvalues.containsKey(strings[15])) {
                String typeName = contentvalues.getAsString(strings[15]);
                ConversationType type = ConversationType.valueOf(typeName);
                conversationimpl.setType(type);
            }
        } else {
            Logger.trace();
        }
        return updated;
    }

    /**
     * Changes only the cached group info, and returns false for null values or an uncached group.
     * A null app key makes the key the bare id, which matches how group conversations are stored.
     * Unlike updateConversation, each present key is applied independently.
     */
    public final boolean updateGroupInfo(long groupId, ContentValues contentvalues) {
        if (contentvalues == null) {
            Logger.d(strings[1], strings[7]);
            return false;
        }
        ConversationImpl conversationimpl = findConversation(String.valueOf(groupId), null);
        if (conversationimpl == null) {
            Logger.trace();
            return false;
        }
        GroupInfoImpl groupinfoimpl = (GroupInfoImpl) conversationimpl.getTargetInfo();
        if (contentvalues.containsKey(strings[6])) {
            String groupName = contentvalues.getAsString(strings[6]);
            groupinfoimpl.setGroupName(groupName);
        }
        if (contentvalues.containsKey(strings[5])) {
            String groupDescription = contentvalues.getAsString(strings[5]);
            groupinfoimpl.setGroupDescription(groupDescription);
        }
        if (contentvalues.containsKey(strings[9])) {
            long groupOwner = contentvalues.getAsLong(strings[9]).longValue();
            groupinfoimpl.setGroupOwner(groupOwner);
        }
        if (contentvalues.containsKey(strings[8])) {
            // The member list is stored as JSON text; the TypeToken keeps the generic List<Long>
            // type for parsing.
            List<Long> memberIds = JsonUtil.fromJson(contentvalues.getAsString(strings[8]), new TypeToken<List<Long>>() {});
            groupinfoimpl.setMemberIds(memberIds);
        }
        if (contentvalues.containsKey(strings[4])) {
            groupinfoimpl.setState(contentvalues.getAsInteger(strings[4]));
        }
        return true;
    }

    /**
     * The persisted latest message is written first; the return value is true whether or not the
     * conversation is cached. A null message resets the cached latest message, sets the type to
     * text and sets the text to "".
     */
    public final boolean updateLastMessage(ConversationType conversationtype, String targetId, String appKey, Message message) {
        ConversationHelper.updateLatestMessage(conversationtype, targetId, appKey, message);
        ConversationImpl conversationimpl = findConversation(targetId, appKey);
        if (conversationimpl == null) {
            Logger.trace();
            return true;
        }
        String latestText="";
        if (message == null) {
            latestText="";
            conversationimpl.setLatestMessage((Message) null);
            conversationimpl.setLatestType(ContentType.text);
        } else {
            conversationimpl.setLatestMessage(message);
            conversationimpl.setLatestType(message.getContentType());
            conversationimpl.setLastMsgDate(message.getCreateTime());
            // Non-text messages return here, so the cached latest text keeps its previous value.
            // Only text messages reach the TextContent cast.
            if (ContentType.text != message.getContentType())
                return true;
            TextContent textcontent = (TextContent) message.getContent();
            latestText = textcontent.getText();
        }
        conversationimpl.setLatestText(latestText);
        return true;
    }

    /**
     * Writes the title, not message text: the helper stores it as the title, and the cached object
     * gets it as both its title and its cached title. Always returns true.
     */
    public final boolean updateLastMessageText(ConversationType conversationtype, String targetId, String appKey, String title) {
        ConversationHelper.updateTitle(conversationtype, targetId, appKey, title);
        ConversationImpl conversationimpl = findConversation(targetId, appKey);
        if (conversationimpl == null) {
            Logger.trace();
            return true;
        } else {
            conversationimpl.setTitle(title);
            conversationimpl.setCachedTitle(title);
            return true;
        }
    }

    /**
     * Writes the avatar path through the helper and onto the cached conversation; the title is not
     * changed. Always returns true.
     */
    public final boolean updateTitle(ConversationType conversationtype, String targetId, String appKey, String avatarPath) {
        ConversationHelper.updateAvatarPath(conversationtype, targetId, appKey, avatarPath);
        ConversationImpl conversationimpl = findConversation(targetId, appKey);
        if (conversationimpl == null) {
            Logger.trace();
            return true;
        } else {
            conversationimpl.setAvatarPath(avatarPath);
            return true;
        }
    }

    /**
     * Returns false for null values, or when the cached conversation has no target info. Returns
     * true when the conversation is not cached, without changing anything. Otherwise each present
     * key is copied onto the cached UserInfoImpl, independently of the others.
     */
    public final boolean updateUserInfo(String targetId, String appKey, ContentValues contentvalues) {
        if (contentvalues == null) {
            Logger.d(strings[1], strings[29]);
            return false;
        }
        ConversationImpl conversationimpl = findConversation(targetId, appKey);
        if (conversationimpl != null) {
            UserInfoImpl userinfoimpl = (UserInfoImpl) conversationimpl.getTargetInfo();
            if (userinfoimpl == null) {
                Logger.trace();
                return false;
            } else {
                StringBuilder stringbuilder = (new StringBuilder()).append(strings[32]).append(contentvalues.toString());
                Logger.trace();
                if (contentvalues.containsKey(strings[11])) {
                    String avatarPath = contentvalues.getAsString(strings[11]);
                    userinfoimpl.setAvatarPath(avatarPath);
                }
                if (contentvalues.containsKey(strings[27])) {
                    String userName = contentvalues.getAsString(strings[27]);
                    userinfoimpl.setUserName(userName);
                }
                if (contentvalues.containsKey(strings[24])) {
                    userinfoimpl.setBlacklist(contentvalues.getAsInteger(strings[24]));
                }
                if (contentvalues.containsKey(strings[22])) {
                    String address = contentvalues.getAsString(strings[22]);
                    userinfoimpl.setAddress(address);
                }
                if (contentvalues.containsKey(strings[21])) {
                    String nickname = contentvalues.getAsString(strings[21]);
                    userinfoimpl.setNickname(nickname);
                }
                if (contentvalues.containsKey(strings[19])) {
                    String signature = contentvalues.getAsString(strings[19]);
                    userinfoimpl.setSignature(signature);
                }
                if (contentvalues.containsKey(strings[26])) {
                    String region = contentvalues.getAsString(strings[26]);
                    userinfoimpl.setRegion(region);
                }
                if (contentvalues.containsKey(strings[23])) {
                    userinfoimpl.setStar(contentvalues.getAsInteger(strings[23]));
                }
                if (contentvalues.containsKey(strings[20])) {
                    String notename = contentvalues.getAsString(strings[20]);
                    userinfoimpl.setNotename(notename);
                }
                if (contentvalues.containsKey(strings[31])) {
                    String noteText = contentvalues.getAsString(strings[31]);
                    userinfoimpl.setNoteText(noteText);
                }
                if (contentvalues.containsKey(strings[25])) {
                    long birthday = contentvalues.getAsLong(strings[25]).longValue();
                    userinfoimpl.setBirthday(birthday);
                }
                if (contentvalues.containsKey(strings[4])) {
                    StringBuilder stringbuilder1 = (new StringBuilder()).append(strings[28]).append(contentvalues.getAsInteger(strings[4]));
                    Logger.trace();
                    int state = contentvalues.getAsInteger(strings[4]).intValue();
                    userinfoimpl.setState(state);
                }
                if (contentvalues.containsKey(strings[30])) {
                    boolean flag;
                    // The friend flag is true only for the integer 1; any other stored value gives
                    // false.
                    if (contentvalues.getAsInteger(strings[30]).intValue() == 1)
                        flag = true;
                    else
                        flag = false;
                    userinfoimpl.setFriend(flag);
                }
                return true;
            }
        } else {
            return true;
        }
    }

    // Orders conversations by last message date, newest first
    public static final class ConversationDateComparator implements Comparator {
        /**
         * Returns -1 when the first date is later, so larger timestamps sort earlier; for example,
         * dates 200 and 100 put 200 first. Equal dates return 0, and since Collections.sort is
         * stable, those conversations keep their list order.
         */
        @Override
        public final int compare(Object o, Object o1) {
            ConversationImpl first = (ConversationImpl) o;
            ConversationImpl second = (ConversationImpl) o1;
            if (first.getLastMsgDate() > second.getLastMsgDate()) {
                return -1;
            }
            if (first.getLastMsgDate() < second.getLastMsgDate()) {
                return 1;
            }
            return 0;
        }
    }

}
