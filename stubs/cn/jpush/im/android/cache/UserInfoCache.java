// Stands in for the JMessage SDK's user cache (not served; also named UserCache, storage.UserInfoManager): profiles in the app's SharedPreferences.
package cn.jpush.im.android.cache;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.im.android.ImClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.conversation.UserInfoImpl;

import java.util.ArrayList;
import java.util.List;

public final class UserInfoCache {
    private static final UserInfoCache instance = new UserInfoCache();

    public static UserInfoCache getInstance() {
        return instance;
    }

    private static SharedPreferences users() {
        return ImClient.AppContext.getSharedPreferences("jmessage_users", Context.MODE_PRIVATE);
    }

    /** The stored profile of userName, or null when there is no such account. */
    public static UserInfoImpl getUserInfo(String userName, String appKey) {
        SharedPreferences users = users();
        if (!users.contains("id/" + userName)) {
            return null;
        }
        UserInfoImpl info = new UserInfoImpl();
        info.setUserName(userName);
        info.setAppKey(appKey);
        info.setUserID(users.getLong("id/" + userName, 0));
        info.setNickname(users.getString("nickname/" + userName, null));
        return info;
    }

    public static List<UserInfo> getUserInfos(List<Long> userIds, int limit) {
        List<UserInfo> infos = new ArrayList<>();
        for (String key : users().getAll().keySet()) {
            if (key.startsWith("id/") && (limit < 0 || infos.size() < limit)) {
                UserInfoImpl info = getUserInfo(key.substring(3), null);
                if (userIds.contains(info.getUserID())) {
                    infos.add(info);
                }
            }
        }
        return infos;
    }

    public static void update(UserInfoImpl info) {
        users().edit().putLong("id/" + info.getUserName(), info.getUserID()).putString("nickname/" + info.getUserName(), info.getNickname()).apply();
    }
}
