// Stands in for the JMessage SDK's MessageIdQuery (not served): user ids mapped to user name and app key.
package cn.jpush.im.android.avatar;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MessageIdQuery {
    private static final Map<Long, String[]> users = new ConcurrentHashMap<>();

    public static void cacheUserId(String userName, String appKey, long userId) {
        users.put(userId, new String[]{userName, appKey});
    }

    public static String getUserName(long userId) {
        String[] user = users.get(userId);
        return user == null ? null : user[0];
    }

    public static String getAppKey(long userId) {
        String[] user = users.get(userId);
        return user == null ? null : user[1];
    }

    /** The ids kept when an old database is upgraded: all of them, as they are. */
    public static List<Long> query(SQLiteDatabase db, List<Long> ids, long uid) {
        return ids == null ? new ArrayList<>() : new ArrayList<>(ids);
    }
}
