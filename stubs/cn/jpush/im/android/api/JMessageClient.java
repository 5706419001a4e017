// Stands in for the JMessage SDK's JMessageClient (not served): accounts, login, sending and events in process; accounts kept in SharedPreferences.
// Each login also records its session in "jmessage_sessions"; when another device's login of the same account replaces
// that record, this device is logged out and gets a LoginStateChangeEvent (user_logout), as the IM server would send.
package cn.jpush.im.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.PushAction;
import cn.jpush.im.android.ImClient;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.android.api.content.MediaContent;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.avatar.CallbackRegistry;
import cn.jpush.im.android.cache.GroupInfoCache;
import cn.jpush.im.android.cache.UserInfoCache;
import cn.jpush.im.android.conversation.MessageImpl;
import cn.jpush.im.android.conversation.UserInfoImpl;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.android.task.Task;
import cn.jpush.im.api.BasicCallback;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;

public class JMessageClient {
    private static final int NOT_LOGGED_IN = 871300, USER_EXISTS = 898001, NO_SUCH_USER = 898002, WRONG_PASSWORD = 898003, NO_SUCH_GROUP = 898004;
    /** Target user name + app key of the single conversation open on screen, or null. */
    public static String sChattingTarget;
    private static UserInfoImpl myInfo;
    private static String mySession;
    private static final SharedPreferences.OnSharedPreferenceChangeListener sessionWatcher = (sessions, key) -> {
        UserInfoImpl me = myInfo;
        if (me != null && me.getUserName().equals(key) && !mySession.equals(sessions.getString(key, null))) {
            logout();
            EventBus.getDefault().post(new LoginStateChangeEvent(me, LoginStateChangeEvent.Reason.user_logout));
        }
    };

    public static void init(Context context) {
        ImClient.AppContext = context.getApplicationContext();
        sessions().registerOnSharedPreferenceChangeListener(sessionWatcher);
    }

    private static SharedPreferences sessions() {
        return ImClient.AppContext.getSharedPreferences("jmessage_sessions", Context.MODE_PRIVATE);
    }

    private static SharedPreferences passwords() {
        return ImClient.AppContext.getSharedPreferences("jmessage_accounts", Context.MODE_PRIVATE);
    }

    /** The callback's thread: the main thread unless it asks otherwise. */
    private static Executor on(BasicCallback callback) {
        return callback.isRunInUIThread() ? Task.UI_THREAD_EXECUTOR : Task.BACKGROUND_EXECUTOR;
    }

    private static void answer(BasicCallback callback, int code, String desc) {
        if (callback != null) {
            on(callback).execute(() -> callback.gotResult(code, desc));
        }
    }

    public static synchronized void register(String userName, String password, BasicCallback callback) {
        SharedPreferences passwords = passwords();
        if (passwords.contains(userName)) {
            answer(callback, USER_EXISTS, "user exist");
            return;
        }
        UserInfoImpl info = new UserInfoImpl();
        info.setUserName(userName);
        info.setUserID(passwords.getAll().size() + 1);
        passwords.edit().putString(userName, password).commit();
        UserInfoCache.update(info);
        answer(callback, 0, "Success");
    }

    public static synchronized void login(String userName, String password, BasicCallback callback) {
        String stored = passwords().getString(userName, null);
        if (stored == null) {
            answer(callback, NO_SUCH_USER, "user not exist");
        } else if (!stored.equals(password)) {
            answer(callback, WRONG_PASSWORD, "invalid password");
        } else {
            myInfo = UserInfoCache.getUserInfo(userName, PushAction.appKey);
            mySession = UUID.randomUUID().toString();
            sessions().edit().putString(userName, mySession).commit();
            answer(callback, 0, "Success");
        }
    }

    public static synchronized void logout() {
        myInfo = null;
        sChattingTarget = null;
    }

    public static UserInfo getMyInfo() {
        return myInfo;
    }

    public static synchronized void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
        if (myInfo == null) {
            answer(callback, NOT_LOGGED_IN, "user not logged in");
            return;
        }
        if (field == UserInfo.Field.nickname) {
            myInfo.setNickname(info.getNickname());
        }
        UserInfoCache.update(myInfo);
        answer(callback, 0, "Success");
    }

    public static void getUserInfo(String userName, String appKey, GetUserInfoCallback callback) {
        UserInfoImpl info = UserInfoCache.getUserInfo(userName, appKey);
        on(callback).execute(() -> callback.gotResult(info == null ? NO_SUCH_USER : 0, info == null ? "user not exist" : "Success", info));
    }

    public static void getGroupInfo(long groupId, GetGroupInfoCallback callback) {
        GroupInfo info = GroupInfoCache.getGroupInfo(groupId);
        on(callback).execute(() -> callback.gotResult(info == null ? NO_SUCH_GROUP : 0, info == null ? "group not exist" : "Success", info));
    }

    /** The logged-in account's single conversations, the one with the newest message first; null before login. */
    public static List<Conversation> getConversationList() {
        UserInfo me = myInfo;
        return me == null ? null : Conversation.listOf(me.getUserName());
    }

    public static void registerEventReceiver(Object receiver) {
        EventBus.getDefault().register(receiver);
    }

    public static void unRegisterEventReceiver(Object receiver) {
        EventBus.getDefault().unregister(receiver);
    }

    public static void enterSingleConversation(String userName, String appKey) {
        sChattingTarget = userName + appKey;
    }

    public static void exitConversation() {
        sChattingTarget = null;
    }

    /**
     * Delivers a message made by Conversation.createSend*Message: a copy lands in the target account's
     * conversation with the sender (one more unread unless that conversation is open here), receivers get a
     * MessageEvent, and the message's callbacks answer.
     */
    public static void sendMessage(Message message) {
        String targetId = message.getTargetID(), appKey = message.getTargetAppKey();
        BasicCallback done = CallbackRegistry.getCompletionCallback(targetId, appKey, message.getId());
        ProgressUpdateCallback progress = CallbackRegistry.getProgressCallback(targetId, appKey, message.getId());
        CallbackRegistry.removeCallback(targetId, appKey, message.getId());
        UserInfo me = myInfo;
        if (me == null) {
            ((MessageImpl) message).setMessageStatus(MessageStatus.send_fail);
            answer(done, NOT_LOGGED_IN, "user not logged in");
            return;
        }
        Conversation peer = Conversation.forOwner(targetId, me.getUserName(), appKey);
        Message received = peer.createReceiveMessage(message.getContentType(), message.getContent(), message.getFromName(),
                me.getUserName(), appKey, message.getCreateTime(), message.getId(), null);
        if (!(targetId.equals(me.getUserName()) && (me.getUserName() + appKey).equals(sChattingTarget))) {
            peer.updateConversationInfo();
        }
        ((MessageImpl) message).setMessageStatus(MessageStatus.send_success);
        if (progress != null && message.getContent() instanceof MediaContent) {
            on(progress).execute(() -> progress.onProgressUpdate(1.0));
        }
        answer(done, 0, "Success");
        EventBus.getDefault().post(new MessageEvent(0, "Success", received));
    }
}
