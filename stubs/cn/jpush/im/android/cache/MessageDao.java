// Stands in for the JMessage SDK's MessageDao (not served): messages by table name, in memory (the SQL columns are named only in hidden tables).
package cn.jpush.im.android.cache;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.conversation.MessageImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MessageDao {
    private static final Map<String, List<Message>> tables = new ConcurrentHashMap<>();

    private static List<Message> table(String name) {
        return tables.computeIfAbsent(name, key -> Collections.synchronizedList(new ArrayList<>()));
    }

    public static void insertMessage(MessageImpl message, String table) {
        table(table).add(message);
    }

    public static boolean tableExists(String table) {
        return tables.containsKey(table);
    }

    private static boolean has(String table, int id) {
        return queryMessage(id, null, null, table) != null;
    }

    public static boolean updateCreateTime(String table, int id, long time) { return has(table, id); }
    public static boolean updateContent(String table, int id, MessageContent content) { return has(table, id); }
    public static boolean updateStatus(String table, int id, MessageStatus status) { return has(table, id); }
    public static boolean updateServerMessageId(String table, int id, Long serverId) { return has(table, id); }

    public static List<Message> queryAllMessages(List<Message> into, Object targetInfo, ConversationType type, String table) {
        into.addAll(table(table));
        into.sort((a, b) -> Long.compare(a.getCreateTime(), b.getCreateTime()));
        return into;
    }

    /** order: "desc" gives the newest first. */
    public static List<Message> queryMessages(List<Message> into, String order, int offset, int limit, Object targetInfo, ConversationType type, String table) {
        List<Message> all = queryAllMessages(new ArrayList<>(), targetInfo, type, table);
        if (order != null && order.trim().toLowerCase().endsWith("desc")) {
            Collections.reverse(all);
        }
        into.addAll(all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size())));
        return into;
    }

    public static MessageImpl queryLatestMessage(Object targetInfo, ConversationType type, String table) {
        List<Message> all = queryAllMessages(new ArrayList<>(), targetInfo, type, table);
        return all.isEmpty() ? null : (MessageImpl) all.get(all.size() - 1);
    }

    public static Message queryMessage(int id, Object targetInfo, ConversationType type, String table) {
        for (Message message : new ArrayList<>(table(table))) {
            if (message.getId() == id) {
                return message;
            }
        }
        return null;
    }
}
