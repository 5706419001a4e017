/*
 * Turns incoming pending messages into conversation updates, message events and system
 * notifications. Messages enter through submit. While the helper is running they go straight to
 * processMessageAsync; otherwise they wait in pendingQueue until start launches a
 * PendingMessageDispatcher to drain it. On a background task each message is parsed. Image and
 * voice media are downloaded first and rejoin through MediaDownloadCallback, while other messages
 * go directly to handleReceivedMessage. That method updates the message status, fetches missing
 * user or group info, posts a MessageEvent and, unless do-not-disturb or the open chat blocks it,
 * shows a notification built by buildNotification. Notifications are keyed by the hash of target
 * ID plus app key, so each conversation has one slot that later messages replace and
 * cancelNotification clears.
 */
package cn.jpush.im.android.common;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.android.util.t;
import cn.jpush.im.android.ImAccount;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.MediaContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.task.Task;
import cn.jpush.im.android.avatar.JsonUtil;
import cn.jpush.im.android.avatar.MediaDownloader;
import cn.jpush.im.android.avatar.MessageLoader;
import cn.jpush.im.android.cache.ConversationCache;
import cn.jpush.im.android.cache.GroupInfoCache;
import cn.jpush.im.android.cache.UserInfoCache;
import cn.jpush.im.android.conversation.ConversationImpl;
import cn.jpush.im.android.conversation.GroupInfoImpl;
import cn.jpush.im.android.conversation.MessageImpl;
import cn.jpush.im.android.conversation.UserInfoImpl;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.android.protocol.packet.message.MessageRequest;
import cn.jpush.im.android.protocol.packet.message.PendingMessage;
import cn.jpush.im.android.tasks.GetGroupInfoTask;
import cn.jpush.im.android.tasks.GetGroupMembersTask;
import cn.jpush.im.android.tasks.GetUserInfoTask;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class NotificationHelper {
    /**
     * Created lazily by getInstance; the context from the first call is kept for every later call.
     */
    private static NotificationHelper instance;
    /**
     * Interned strings filled by the static block and read by fixed slot: the system service name,
     * the intent action and extra keys, the unread-count format, the group title fallback,
     * content-type labels and log text.
     */
    private static final String[] strings;
    /**
     * Set by start and cleared by stop; submit reads it to choose between immediate processing and
     * buffering.
     */
    private AtomicBoolean running;
    /**
     * Package-private so PendingMessageDispatcher can drain it; holds messages submitted while the
     * helper is not running.
     */
    MessageQueue pendingQueue;
    /**
     * Time in milliseconds of the last notification that was allowed to ring or vibrate; compared
     * against the current time in handleReceivedMessage.
     */
    private long lastNotifyTime;
    private Context context;
    private ApplicationInfo appInfo;
    private NotificationManager notificationManager;

    static {
        // Decodes the XOR-obfuscated string table.
        String[] encoded = {
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", ""
        };
        // Each slot is rebuilt by XORing every char with a key chosen by its index mod 5 from 12,
        // 64, 69, 46 and 58; for example, index 7 gives 7 % 5 = 2 and uses key 69.
        String[] decoded = new String[25];
        for (int slot = 0; slot < encoded.length; slot++) {
            char[] chars = encoded[slot].toCharArray();
            int length = chars.length;
            int index = 0;
            do {
                int key;
                switch (index % 5) {
                    case 0: {
                        key = 12;
                        break;
                    }
                    case 1: {
                        key = 64;
                        break;
                    }
                    case 2: {
                        key = 69;
                        break;
                    }
                    case 3: {
                        key = 46;
                        break;
                    }
                    default: {
                        key = 58;
                    }
                }

                chars[index] = ((char) (chars[index] ^ key));
                ++index;
            }
            while (length > index);
            // Interning makes equal decoded strings share a single instance.
            decoded[slot] = new String(chars).intern();
        }
        strings = decoded;
    }

    /**
     * Download callback for image and voice messages; once the media fetch ends, it records the
     * outcome on the message and resumes the normal received-message path.
     */
    private final class MediaDownloadCallback extends DownloadCompletionCallback {
        private MessageImpl message;

        public MediaDownloadCallback(Context context, MessageImpl message) {
            super(false);
            NotificationHelper.this.context = context;
            this.message = message;
        }

        @Override
        public final void onComplete(int status, String desc, File file) {
            // The conversation is looked up again by target type, ID and app key; if it is no
            // longer cached, the result is dropped after a log call and no event or notification
            // follows.
            String targetId = this.message.getTargetID();
            ConversationType targetType = this.message.getTargetType();
            ConversationImpl conversation = ConversationCache.getInstance().getConversation(targetType, targetId, this.message.getTargetAppKey());
            if (conversation == null) {
                t.d();
                return;
            }

            MessageStatus messageStatus;
            // Status 0 counts as success; any other code marks the message receive_fail, which
            // handleReceivedMessage keeps instead of overwriting it with receive_success.
            if (status == 0) {
                messageStatus = MessageStatus.receive_success;
            }
            else {
                messageStatus = MessageStatus.receive_fail;
            }

            conversation.updateMessageStatus(this.message, messageStatus);
            NotificationHelper.this.handleReceivedMessage(this.message);
        }
    }

    /**
     * Shape parsed from a message's notification JSON: content becomes the notification body and
     * ticker the ticker text.
     */
    public final class NotificationText {
        public String content;
        public String ticker;
    }

    /**
     * Private so instances come only from getInstance; the NotificationManager is resolved once
     * here, and appInfo supplies the icon for every notification.
     */
    private NotificationHelper(Context context) {
        this.running = new AtomicBoolean(false);
        this.lastNotifyTime = 0;
        this.context = context;
        this.pendingQueue = new MessageQueue();
        this.notificationManager = (NotificationManager) context.getSystemService(strings[24]);
        this.appInfo = this.context.getApplicationInfo();
    }

    /**
     * Builds the notification from the cached conversation's unread count and latest message, so
     * the text reflects the newest message in that conversation; it returns null when the
     * conversation is not cached.
     */
    @TargetApi(value = 16) private Notification buildNotification(MessageImpl message, boolean needRing, boolean needVibrate) {
        ConversationImpl conversation = ConversationCache.getInstance().getConversation(message.getTargetType(), message.getTargetID(), message.getTargetAppKey());
        if (conversation == null) {
            t.d();
        }
        else {
            int unReadMsgCnt = conversation.getUnReadMsgCnt();
            MessageImpl msg = (MessageImpl) conversation.getLatestMessage();
            UserInfoImpl userInfo = (UserInfoImpl) msg.getFromUser();
            // Sender label precedence: a non-empty note name, then the message's from-name, then
            // the user's display name, and finally the raw sender ID when there is no user info.
            String tempTitle = msg.getFromName();
            if (userInfo == null || TextUtils.isEmpty(userInfo.getNotename())) {
                if (TextUtils.isEmpty(tempTitle)) {
                    if (userInfo != null) {
                        tempTitle = userInfo.getDisplayName(false);
                    }
                    else {
                        tempTitle = msg.getFromID();
                    }
                }
            }
            else {
                tempTitle = userInfo.getNotename();
            }

            String title;
            // Single chats use the sender label as the title; group chats use the group name, else
            // the conversation title, else the fixed fallback in slot 4.
            if (ConversationType.group != conversation.getType()) {
                title = tempTitle;
            }
            else {
                GroupInfoImpl groupInfo = (GroupInfoImpl) conversation.getTargetInfo();
                msg.getTargetName();
                title = conversation.getTitle();
                if (TextUtils.isEmpty(groupInfo.getGroupName())) {
                    if (TextUtils.isEmpty(title)) {
                        title = strings[4];
                    }
                }
                else {
                    title = groupInfo.getGroupName();
                }
            }

            String ticker;
            String body;
            if (msg.getNotificationJson() == null) {
                String msgPrefix = "";
                // A prefix is added only when more than one message is unread; for example, an
                // unread count of 3 is formatted into the slot 9 pattern, while a count of 0 or 1
                // leaves the prefix empty.
                if (unReadMsgCnt > 1) {
                    String countFormat = strings[9];
                    Object[] formatArgs = new Object[1];
                    formatArgs[0] = Integer.valueOf(unReadMsgCnt);
                    msgPrefix = String.format(countFormat, formatArgs);
                }

                // Ticker and body both start with prefix plus sender label; text messages append
                // their text, and other types append fixed labels, with separate labels for the
                // body and the ticker.
                ticker = msgPrefix + tempTitle + "";
                switch (msg.getContentType()) {
                    case image: {
                        body = ticker + strings[18];
                        ticker += strings[13];
                        break;
                    }
                    case voice: {
                        body = ticker + strings[16];
                        ticker += strings[1];
                        break;
                    }
                    case text: {
                        body = ticker + ((TextContent) msg.getContent()).getText();
                        ticker += ((TextContent) msg.getContent()).getText();
                        break;
                    }
                    case video: {
                        body = ticker + strings[6];
                        ticker += strings[12];
                        break;
                    }
                    case file: {
                        body = ticker + strings[5];
                        ticker += strings[7];
                        break;
                    }
                    case location: {
                        body = ticker + strings[11];
                        ticker += strings[2];
                        break;
                    }
                    default: {
                        body = ticker + strings[14];
                        ticker += strings[15];
                        break;
                    }
                }
            }
            else {
                // When notification JSON is present, its ticker and content replace the computed
                // texts entirely.
                NotificationText notificationText = JsonUtil.fromJson(message.getNotificationJson(), new TypeToken<NotificationText>() {
                    });
                ticker = notificationText.ticker;
                body = notificationText.content;
            }

            // Tapping the notification sends a broadcast whose category is the app's package,
            // carrying the target ID, app key, conversation type and message ID so a receiver can
            // open the right conversation.
            Intent intent = new Intent(strings[10]);
            intent.addCategory(this.context.getPackageName());
            intent.putExtra(strings[3], msg.getTargetID());
            intent.putExtra(strings[8], msg.getTargetAppKey());
            intent.putExtra(strings[17], conversation.getType().toString());
            intent.putExtra(strings[19], msg.getId());
            // The request code equals the notification ID hash, giving each conversation its own
            // PendingIntent; 134217728 is PendingIntent.FLAG_UPDATE_CURRENT, so an existing one
            // gets the new extras.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, (message.getTargetID() + message.getTargetAppKey()).hashCode(), intent, 134217728);
            Notification notification = null;
            // Before API 11 the legacy constructor and setLatestEventInfo are used; flags value 16
            // is FLAG_AUTO_CANCEL, matching setAutoCancel(true) on the builder path.
            if (Build.VERSION.SDK_INT < 11) {
                notification = new Notification();
                notification.setLatestEventInfo(this.context, title, body, pendingIntent);
                notification.icon = this.appInfo.icon;
                notification.when = System.currentTimeMillis();
                notification.tickerText = ticker;
                notification.flags = 16;
            }
            else {
                Notification.Builder notificationBuilder = new Notification.Builder(this.context).setContentTitle(title).setContentText(body).setTicker(ticker).setSmallIcon(this.appInfo.icon).setLargeIcon(BitmapFactory.decodeResource(this.context.getResources(), this.appInfo.icon)).setAutoCancel(true).setContentIntent(pendingIntent);
                // Builder.build() exists only from API 16, so older builder versions use
                // getNotification().
                if (Build.VERSION.SDK_INT < 16) {
                    notification = notificationBuilder.getNotification();
                }
                else {
                    notification = notificationBuilder.build();
                }
            }

            // Defaults bits 1 and 2 are DEFAULT_SOUND and DEFAULT_VIBRATE, added on top of
            // whatever is already set.
            if (needRing) {
                notification.defaults |= 1;
            }

            if (needVibrate) {
                notification.defaults |= 2;
            }

            return notification;
        }

        return null;
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized NotificationHelper getInstance(Context context) {
        if (NotificationHelper.instance == null) {
            NotificationHelper.instance = new NotificationHelper(context);
        }

        return NotificationHelper.instance;
    }

    /**
     * Posts a MessageEvent with code 0 to the default EventBus so subscribers learn of the new
     * message.
     */
    public static void postMessageEvent(Message message) {
        MessageEvent event = new MessageEvent(0, strings[23], message);
        EventBus.getDefault().post(event);
    }

    /**
     * Final step for every received message, reached directly or after a media download; without a
     * cached conversation it only logs.
     */
    private void handleReceivedMessage(MessageImpl message) {
        ConversationImpl conversation = ConversationCache.getInstance().getConversation(message.getTargetType(), message.getTargetID(), message.getTargetAppKey());
        if (conversation != null) {
            // A failed media download keeps receive_fail; every other message is marked
            // receive_success.
            if (message.getStatus() != MessageStatus.receive_fail) {
                conversation.updateMessageStatus(message, MessageStatus.receive_success);
            }
            // Custom messages leave conversation info unchanged, and further down they never
            // produce a notification.
            if (message.getContentType() != ContentType.custom) {
                conversation.updateConversationInfo();
            }

            // Missing group or user data is fetched in the background; the tasks are started but
            // not awaited, so the notification below uses whatever is cached now.
            if (conversation.getType() == ConversationType.group) {
                long groupId;
                try {
                    // A group target ID must parse as a long; otherwise the method logs and
                    // returns before posting the event or showing anything.
                    groupId = Long.parseLong(conversation.getTargetId());
                }
                catch (NumberFormatException e) {
                    t.e(strings[22], strings[21]);
                    return;
                }

                GroupInfoImpl groupInfo = GroupInfoCache.getGroupInfo(groupId);
                if (groupInfo == null) {
                    new GetGroupInfoTask(groupId, null, false).execute();
                }
                else {
                    List<Long> memberIds = groupInfo.getMemberIds();
                    // When the group info is cached but has no member IDs, only the member list is
                    // fetched.
                    if (memberIds == null || memberIds.isEmpty()) {
                        new GetGroupMembersTask(groupId, null, false).execute();
                    }
                }
            }
            else {
                UserInfoCache.getInstance();
                if (UserInfoCache.getUserInfo(conversation.getTargetId(), conversation.getTargetAppKey()) == null) {
                    new GetUserInfoTask(conversation.getTargetId(), conversation.getTargetAppKey(), null, false, false).execute();
                }
            }

            // The event is posted before the do-not-disturb checks, so subscribers are told even
            // when no notification appears.
            NotificationHelper.postMessageEvent(message);
            int noDisturbGlobal = ImAccount.getNoDisturbGlobal();
            ConversationType targetType = message.getTargetType();
            String chattingTarget;
            int noDisturb;
            // Single-chat targets are compared with the open chat by ID plus app key, and group
            // targets by ID alone.
            if (ConversationType.single == targetType) {
                chattingTarget = message.getTargetID() + message.getTargetAppKey();
                noDisturb = ((UserInfo) message.getTargetInfo()).getNoDisturb();
            }
            else {
                chattingTarget = message.getTargetID();
                noDisturb = ((GroupInfo) message.getTargetInfo()).getNoDisturb();
            }

            // A value of 1 for global or per-conversation no-disturb suppresses the notification,
            // as does a target equal to the chat currently open in JMessageClient.sChattingTarget.
            if (1 != noDisturbGlobal && 1 != noDisturb && !chattingTarget.equals(JMessageClient.sChattingTarget)) {
                int notificationFlag = ImAccount.getNotificationFlag();
                // Flag 0 turns notifications off; 1 rings and vibrates, 2 only vibrates, 3 only
                // rings, and any other value, including the 4 set by the throttle, is silent.
                if (notificationFlag != 0 && message != null && message.getContentType() != ContentType.custom) {
                    long currentTime = System.currentTimeMillis();
                    // Notifications closer than five seconds apart neither ring nor vibrate.
                    if (Math.abs(currentTime - this.lastNotifyTime) < 5000L) {
                        // For example, a message 3000 ms after the last audible one gets flag 4;
                        // lastNotifyTime moves only on audible notifications, so messages every 3
                        // s stay silent after the first one.
                        notificationFlag = 4;
                    }
                    else {
                        this.lastNotifyTime = currentTime;
                    }

                    Notification notify;
                    switch (notificationFlag) {
                        case 1: {
                            notify = this.buildNotification(message, true, true);
                            break;
                        }
                        case 2: {
                            notify = this.buildNotification(message, false, true);
                            break;
                        }
                        case 3: {
                            notify = this.buildNotification(message, true, false);
                            break;
                        }
                        default: {
                            notify = this.buildNotification(message, false, false);
                            break;
                        }
                    }

                    if (notify != null) {
                        // Using the same ID for a conversation replaces its earlier notification
                        // instead of stacking a new one.
                        this.notificationManager.notify((message.getTargetID() + message.getTargetAppKey()).hashCode(), notify);
                    }
                }
            }

            return;
        }

        t.b();
    }

    /**
     * Runs the parsing and routing of one pending message on a background task; it is called both
     * by submit and by PendingMessageDispatcher.
     */
    final void processMessageAsync(final PendingMessage pendingMessage) {
        Task.runInBackground(new Callable<Void>() {
            // Decoded like the outer table, but with the keys 27, 70, 98, 24 and 15 cycled by
            // index mod 5.
            private static final String[] strings;

            static {
                // Decodes the XOR-obfuscated string table.
                String[] encoded = {"", "", ""};
                String[] decoded = new String[3];
                for (int slot = 0; slot < encoded.length; slot++) {
                    char[] chars = encoded[slot].toCharArray();
                    int length = chars.length;
                    int index = 0;
                    do {
                        int key;
                        switch (index % 5) {
                            case 0: {
                                key = 27;
                                break;
                            }
                            case 1: {
                                key = 70;
                                break;
                            }
                            case 2: {
                                key = 98;
                                break;
                            }
                            case 3: {
                                key = 24;
                                break;
                            }
                            default: {
                                key = 15;
                            }
                        }

                        chars[index] = ((char) (chars[index] ^ key));
                        ++index;
                    }
                    while (length > index);
                    decoded[slot] = new String(chars).intern();
                }
                strings = decoded;
            }

            @Override
            public final Void call() throws Exception {
                MessageRequest request = pendingMessage.getRequest();
                StringBuilder logBuilder = new StringBuilder(strings[1]);
                logBuilder.append(request.getMessageBody().getText());
                t.b();
                // The message is rebuilt from the request body text with the pending message's ID
                // and creation time; a null result is only logged.
                MessageImpl messageImpl = (MessageImpl) MessageLoader.createMessage(request.getMessageBody().getText(), pendingMessage.getMessageId(), pendingMessage.getCreateTime());
                if (messageImpl == null) {
                    t.d(strings[2], strings[0]);
                }
                else {
                    // Image and voice content is downloaded first and continues in
                    // MediaDownloadCallback; file content and non-media messages are handled at
                    // once.
                    if ((messageImpl.getContent() instanceof MediaContent) && messageImpl.getContentType() != ContentType.file) {
                        NotificationHelper helper = NotificationHelper.this;
                        Context context = NotificationHelper.this.context;
                        if (messageImpl != null) {
                            MediaDownloader downloader = new MediaDownloader();
                            switch (messageImpl.getContentType()) {
                                case image: {
                                    downloader.downloadImage(messageImpl, helper.new MediaDownloadCallback(context, messageImpl));
                                    break;
                                }
                                case voice: {
                                    downloader.downloadVoice(messageImpl, helper.new MediaDownloadCallback(context, messageImpl));
                                    break;
                                }
                                default: {
                                    break;
                                }
                            }
                        }
                    }
                    else {
                        NotificationHelper.this.handleReceivedMessage(messageImpl);
                    }
                }

                return null;
            }
        });
    }

    /**
     * Clears every notification from this manager, makes later submits queue again, and discards
     * anything already queued.
     */
    public final void stop() {
        this.notificationManager.cancelAll();
        this.running.set(false);
        this.pendingQueue.clear();
    }

    /**
     * While running, messages are processed immediately; otherwise they build up in pendingQueue
     * until start.
     */
    public final void submit(PendingMessage pendingMessage) {
        if (this.running.get()) {
            t.b();
            this.processMessageAsync(pendingMessage);
        }
        else {
            StringBuilder logBuilder = new StringBuilder(strings[0]);
            logBuilder.append(this.pendingQueue.size);
            t.b();
            this.pendingQueue.add(pendingMessage);
        }
    }

    /**
     * Null IDs are ignored; otherwise it cancels the notification with the same hash ID that
     * handleReceivedMessage posted.
     */
    public final void cancelNotification(String targetId, String targetAppKey) {
        if (targetId != null && targetAppKey != null) {
            this.notificationManager.cancel((targetId + targetAppKey).hashCode());
        }
    }

    /**
     * Running is set before the dispatcher thread starts, so new submits are processed directly
     * while that thread drains the backlog.
     */
    public final void start() {
        this.running.set(true);
        if (this.running.get()) {
            StringBuilder logBuilder = new StringBuilder(strings[20]);
            logBuilder.append(this.pendingQueue.size);
            t.b();
            new Thread(new PendingMessageDispatcher(this)).start();
        }
    }
}
