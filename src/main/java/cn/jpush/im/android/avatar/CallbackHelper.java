/*
 * Validates SDK, login and argument state before API work, and delivers results to caller-supplied
 * callbacks. Results go through notifyCallback or notifyCallbackOn, which pick the UI or
 * background executor from the callback's own flag. invokeCallback then unpacks the loose Object
 * arguments and calls the typed callback interface named by a CallbackType code. Progress and
 * completion callbacks are looked up in CallbackRegistry by the same three-part key (two strings
 * and an int). finishOperation uses that key to notify, unregister, then tell TransferHelper in
 * that order. The check methods log through a shared indexed string table and return booleans, and
 * the notify variants also report a numeric error code.
 */
package cn.jpush.im.android.avatar;

import a.b.a.a.a.q;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.jpush.android.util.Logger;
import cn.jpush.im.android.ImAccount;
import cn.jpush.im.android.ImClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.callback.DownloadAvatarCallback;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.callback.GetBlacklistCallback;
import cn.jpush.im.android.api.callback.GetGroupIDListCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.callback.GetGroupMembersCallback;
import cn.jpush.im.android.api.callback.GetNoDisurbListCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.callback.IntegerCallback;
import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.helpers.TransferHelper;
import cn.jpush.im.android.conversation.GroupInfoImpl;
import cn.jpush.im.android.conversation.UserInfoImpl;
import cn.jpush.im.android.cache.UserInfoCache;
import cn.jpush.im.android.task.Task;
import cn.jpush.im.api.BasicCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class CallbackHelper {
    /**
     * Shared instance created lazily by getHelper; read it through that method rather than
     * directly so it is never null.
     */
    private static q helper;

    /**
     * Message table indexed by fixed positions (0 to 16) throughout this class; it is filled once
     * in the static initializer before any method can run.
     */
    private static final String[] strings;

    /**
     * Synchronized on the class, so two threads calling this for the first time still end up
     * sharing one instance.
     */
    public static synchronized q getHelper() {
        if (helper == null) {
            helper = new q();
        }
        return helper;
    }

    /**
     * Maps user ids to names through the user-info cache. A null list yields an empty list rather
     * than null, so callers can iterate without checking.
     */
    public static List<String> getUserNames(List<Long> list) {
        List<String> usernames = new ArrayList<>();
        if (list != null) {
            // The return value is discarded; the call is kept only for any side effect of
            // obtaining the cache instance before the static lookup below.
            UserInfoCache.getInstance();
            for (UserInfo userInfo : UserInfoCache.getUserInfos(list, -1)) {
                usernames.add(((UserInfoImpl) userInfo).resolveUserName(true));
            }
        }
        return usernames;
    }

    /**
     * Always schedules delivery asynchronously, because it passes false for the run-inline flag of
     * notifyCallbackOn.
     */
    public static void notifyCallback(BasicCallback callback, int i, String str, int i2, Object... objArr) {
        notifyCallbackOn(Boolean.valueOf(false), callback, i, str, i2, objArr);
    }

    /**
     * When bool is true the callback runs at once on the calling thread, whatever its UI-thread
     * preference. When false, it is queued on the UI executor if callback.isRunInUIThread() is
     * set, otherwise on the background executor. A null callback is not an error: only a trace log
     * is written and nothing is delivered. Passing a null Boolean throws on unboxing.
     */
    public static void notifyCallbackOn(Boolean bool, final BasicCallback callback, final int i, final String str, final int i2, final Object... objArr) {
        if (callback != null) {
            Executor executor;
            if (callback.isRunInUIThread()) {
                executor = Task.UI_THREAD_EXECUTOR;
            } else {
                executor = Task.BACKGROUND_EXECUTOR;
            }
            if (!bool) {
                Task.call(new Callable<Void>() {
                    @Override
                    public final Void call() throws Exception {
                        CallbackHelper.invokeCallback(callback, i, str, i2, objArr);
                        return null;
                    }
                }, executor);
            } else {
                invokeCallback(callback, i, str, i2, objArr);
            }
        } else {
            Logger.trace();
        }
    }

    /**
     * Looks up the progress callback registered under (str, str2, i) and, if one exists, queues a
     * task that delivers d through notifyCallback with result code 0. That second call queues
     * again on the executor chosen from the same flag, so the update reaches the callback after
     * two hops. With no registered callback nothing happens.
     */
    public static void notifyProgress(String str, String str2, int i, final double d) {
        final ProgressUpdateCallback progressCallback = CallbackRegistry.getProgressCallback(str, str2, i);
        if (progressCallback != null) {
            Executor executor;
            if (progressCallback.isRunInUIThread()) {
                executor = Task.UI_THREAD_EXECUTOR;
            } else {
                executor = Task.BACKGROUND_EXECUTOR;
            }
            Task.call(new Callable<Void>() {
                // Message table for this task only, indexed 0 to 2.
                private static final String[] strings;

                // Any Throwable raised while dispatching is caught and logged here, so a failed
                // progress update never fails the surrounding task.
                private Void execute() throws Exception {
                    try {
                        notifyCallback(progressCallback, 0, strings[2], CallbackType.PROGRESS, Double.valueOf(d));
                    } catch (Throwable th) {
                        Logger.w(strings[1], strings[0], th);
                    }
                    return null;
                }

                // Decodes the obfuscated string table.
                static {
                    String[] decoded = new String[3];
                    String encoded = "";
                    int stage = -1;
                    int index = 0;
                    decode:
                    while (true) {
                        char[] chars = encoded.toCharArray();
                        int length = chars.length;
                        int pos;
                        boolean pending;
                        if (length <= 1) {
                            pos = 0;
                            pending = true;
                        } else {
                            pos = 0;
                            pending = false;
                        }
                        while (true) {
                            if (pending) {
                                int next = pos;
                                while (true) {
                                    char ch = chars[pos];
                                    int key;
                                    switch (next % 5) {
                                        case 0:
                                            key = 15;
                                            break;
                                        case 1:
                                            key = 119;
                                            break;
                                        case 2:
                                            key = 1;
                                            break;
                                        case 3:
                                            key = 54;
                                            break;
                                        default:
                                            key = 99;
                                            break;
                                    }
                                    chars[pos] = (char) (ch ^ key);
                                    next++;
                                    if (length != 0) {
                                        break;
                                    }
                                    pos = length;
                                }
                                pos = next;
                                pending = false;
                                continue;
                            }
                            if (length <= pos) {
                                String value = new String(chars).intern();
                                switch (stage) {
                                    case 0:
                                        decoded[index] = value;
                                        index = 2;
                                        encoded = "";
                                        stage = 1;
                                        continue decode;
                                    case 1:
                                        decoded[index] = value;
                                        break decode;
                                    default:
                                        decoded[index] = value;
                                        encoded = "";
                                        stage = 0;
                                        index = 1;
                                        continue decode;
                                }
                            }
                            pending = true;
                        }
                    }
                    // Assigned only after all three entries are set.
                    strings = decoded;
                }

                @Override
                public final Void call() throws Exception {
                    return execute();
                }
            }, executor);
        }
    }

    /**
     * The completion callback is fetched before removeCallback runs, so the lookup happens while
     * the registration still exists. Delivery itself is queued asynchronously, so it may reach the
     * callback after the entry has been removed and TransferHelper has been told the transfer
     * finished. The result code i2 and message str3 are passed through unchanged with the GENERIC
     * type.
     */
    public static void finishOperation(String str, String str2, int i, int i2, String str3) {
        notifyCallback(CallbackRegistry.getCompletionCallback(str, str2, i), i2, str3, CallbackType.GENERIC);
        CallbackRegistry.removeCallback(str, str2, i);
        TransferHelper.onFinished(str, str2, i);
    }

    /**
     * A uid of 0 from ImAccount is treated as no logged-in user; the log line names the calling
     * API str.
     */
    public static boolean checkUid(String str) {
        if (0L == ImAccount.getUid()) {
            Logger.e(strings[5], new StringBuilder("").append(str).append(strings[7]).toString());
            return false;
        }
        return true;
    }

    /**
     * Runs three checks in order: SDK initialized (else code 871308), account available (else
     * 871310), non-zero uid (else 871300). The code and message are set just before each check, so
     * the first failing stage decides what the callback receives. For example, an initialized SDK
     * with an available account but uid 0 reports 871300 with strings[0]. On success nothing is
     * sent to the callback and true is returned.
     */
    public static boolean checkLoginOrNotify(String str, BasicCallback basicCallback, int i) {
        String str2 = strings[1];
        int i2 = 871308;
        if (checkSdkInitialized(str)) {
            str2 = strings[2];
            i2 = 871310;
            if (ImAccount.isAvailable()) {
                if (checkUid(str)) {
                    return true;
                }
                str2 = strings[0];
                i2 = 871300;
            }
        }
        notifyCallback(basicCallback, i2, str2, i);
        return false;
    }

    /**
     * Only objArr[0] is examined, since the loop runs for i = 0 alone. It fails when that element
     * is null, or when it is a Collection that is empty or holds more than 500 items. Any other
     * non-null value passes. An empty objArr throws ArrayIndexOutOfBoundsException.
     */
    public static boolean checkParams(String api, Object... objArr) {
        boolean zSuccess = false;
        for (int i = 0; i <= 0; i++) {
            if (objArr[0] == null) {
                Logger.e(strings[5], new StringBuilder("").append(api).append(strings[6]).toString());
                return zSuccess;
            }
            if ((objArr[0] instanceof Collection) && !checkCollectionSize(api, (Collection) objArr[0])) {
                return zSuccess;
            }
        }
        zSuccess = true;
        return zSuccess;
    }

    /**
     * Returns false, after logging, when no values are given or at the first null or empty value,
     * whose index goes into the log. For example, ("a", "") passes index 0 and stops at index 1.
     * True only when every value is non-empty.
     */
    public static boolean checkStringParams(String str, String... values) {
        boolean valid = false;
        StringBuilder sb;
        if (values.length > 0) {
            int i = 0;
            while (i <= values.length - 1) {
                if (TextUtils.isEmpty(values[i])) {
                    sb = new StringBuilder("");
                    sb.append(str).append(strings[10]).append(i).append(strings[9]);
                    Logger.e(strings[5], sb.toString());
                    return false;
                }
                i++;
            }
            valid = true;
        } else {
            sb = new StringBuilder("");
            sb.append(str).append(strings[8]);
            Logger.e(strings[5], sb.toString());
        }
        return valid;
    }

    /**
     * Only the first collection is checked. Sizes 1 to 500 inclusive pass, so exactly 500 is
     * accepted and 501 is rejected with its own log message.
     */
    private static boolean checkCollectionSize(String str, Collection... collectionArr) {
        StringBuilder stringBuilder;
        if (collectionArr[0].isEmpty()) {
            stringBuilder = new StringBuilder("");
            stringBuilder.append(str).append(strings[13]);
            Logger.e(strings[5], stringBuilder.toString());
            return false;
        } else if (500 < collectionArr[0].size()) {
            stringBuilder = new StringBuilder("");
            stringBuilder.append(str).append(strings[12]);
            Logger.e(strings[5], stringBuilder.toString());
            return false;
        } else {
            return true;
        }
    }

    /**
     * Synchronized on the class, so it shares a lock with getHelper.
     */
    public static synchronized long getSyncTime() {
        long time = ImAccount.getSyncTime();
        Logger.trace();
        return time;
    }

    /**
     * ImClient.AppContext being null is the sole sign that the SDK has not been initialized.
     */
    public static boolean checkSdkInitialized(String str) {
        if (ImClient.AppContext == null) {
            Logger.e(strings[5], new StringBuilder("").append(str).append(strings[11]).toString());
            return false;
        }
        return true;
    }

    /**
     * Same as checkLoginOrNotify without the account-availability step. An uninitialized SDK
     * reports 871308, and a zero uid reports 871300.
     */
    public static boolean checkSdkInitializedOrNotify(String str, BasicCallback basicCallback, int i) {
        String str2 = strings[1];
        int i2 = 871308;
        if (checkSdkInitialized(str)) {
            str2 = strings[0];
            i2 = 871300;
            if (checkUid(str)) {
                return true;
            }
        }
        notifyCallback(basicCallback, i2, str2, i);
        return false;
    }

    /**
     * Estimates current server time as server time at the last sync plus local time elapsed since
     * then. For example, server 1000, local 400 at sync and local now 700 give 1000 + (700 - 400)
     * = 1300. The result depends on the local clock not having been changed since the sync.
     */
    public static long getCurrentTime() {
        long h = ImAccount.getServerTimeAtSync();
        long g = ImAccount.getLocalTimeAtSync();
        StringBuilder stringBuilder = new StringBuilder(strings[4]);
        stringBuilder.append(h).append(strings[3]).append(g);
        Logger.trace();
        return h + (System.currentTimeMillis() - g);
    }

    /**
     * Dispatches on CallbackType i2 by casting basicCallback to the interface for that type, so
     * the caller must pass a callback of the matching type. Each case takes objArr[0] as the
     * payload, or a default when it is missing: 0L for a created group, 0.0 for progress, -1 for
     * INTEGER, and null otherwise. A mismatched callback or payload type throws
     * ClassCastException, which the catch below logs instead of propagating.
     */
    private static void invokeCallback(BasicCallback basicCallback, int i, String str, int i2, Object... objArr) {
        try {
            switch (i2) {
                case CallbackType.GENERIC: {
                    StringBuilder stringBuilder = new StringBuilder(strings[15]);
                    stringBuilder.append(System.currentTimeMillis());
                    Logger.trace();
                    basicCallback.gotResult(i, str);
                    return;
                }
                case CallbackType.CREATE_GROUP: {
                    long longValue;
                    // Unboxing the Long for the three-argument gotResult; a missing id becomes 0.
                    if (objArr == null || objArr.length <= 0 || objArr[0] == null) {
                        longValue = 0L;
                    } else {
                        longValue = (Long) objArr[0];
                    }
                    ((CreateGroupCallback) basicCallback).gotResult(i, str, longValue);
                    return;
                }
                case CallbackType.GROUP_ID_LIST: {
                    List list;
                    if (objArr == null || objArr.length <= 0 || objArr[0] == null) {
                        list = null;
                    } else {
                        list = (List) objArr[0];
                    }
                    ((GetGroupIDListCallback) basicCallback).gotResult(i, str, list);
                    return;
                }
                case CallbackType.GROUP_INFO: {
                    GroupInfoImpl groupInfo;
                    if (objArr == null || objArr.length <= 0 || objArr[0] == null) {
                        groupInfo = null;
                    } else {
                        groupInfo = (GroupInfoImpl) objArr[0];
                    }
                    ((GetGroupInfoCallback) basicCallback).gotResult(i, str, groupInfo);
                    return;
                }
                case CallbackType.GROUP_MEMBERS: {
                    List list;
                    if (objArr == null || objArr.length <= 0 || objArr[0] == null) {
                        list = null;
                    } else {
                        list = (List) objArr[0];
                    }
                    ((GetGroupMembersCallback) basicCallback).gotResult(i, str, list);
                    return;
                }
                case CallbackType.USER_INFO: {
                    UserInfoImpl userInfo;
                    if (objArr == null || objArr.length <= 0 || objArr[0] == null) {
                        userInfo = null;
                    } else {
                        userInfo = (UserInfoImpl) objArr[0];
                    }
                    ((GetUserInfoCallback) basicCallback).gotResult(i, str, userInfo);
                    return;
                }
                case CallbackType.USER_INFO_LIST: {
                    List list;
                    if (objArr == null || objArr.length <= 0 || objArr[0] == null) {
                        list = null;
                    } else {
                        list = (List) objArr[0];
                    }
                    ((GetUserInfoListCallback) basicCallback).gotResult(i, str, list);
                    return;
                }
                case CallbackType.PROGRESS: {
                    Double d;
                    if (objArr == null || objArr.length <= 0 || objArr[0] == null) {
                        d = 0.0;
                    } else {
                        d = (Double) objArr[0];
                    }
                    ((ProgressUpdateCallback) basicCallback).onProgressUpdate(d);
                    return;
                }
                case CallbackType.DOWNLOAD_COMPLETION: {
                    File file;
                    if (objArr == null || objArr.length <= 0 || objArr[0] == null) {
                        file = null;
                    } else {
                        file = (File) objArr[0];
                    }
                    ((DownloadCompletionCallback) basicCallback).onComplete(i, str, file);
                    return;
                }
                case CallbackType.DOWNLOAD_AVATAR: {
                    File file;
                    if (objArr == null || objArr.length <= 0 || objArr[0] == null) {
                        file = null;
                    } else {
                        file = (File) objArr[0];
                    }
                    ((DownloadAvatarCallback) basicCallback).gotResult(i, str, file);
                    return;
                }
                case CallbackType.AVATAR_BITMAP: {
                    Bitmap bitmap;
                    if (objArr == null || objArr.length <= 0 || objArr[0] == null) {
                        bitmap = null;
                    } else {
                        bitmap = (Bitmap) objArr[0];
                    }
                    ((GetAvatarBitmapCallback) basicCallback).gotResult(i, str, bitmap);
                    return;
                }
                case CallbackType.BLACKLIST: {
                    List list;
                    if (objArr == null || objArr.length <= 0 || objArr[0] == null) {
                        list = null;
                    } else {
                        list = (List) objArr[0];
                    }
                    ((GetBlacklistCallback) basicCallback).gotResult(i, str, list);
                    return;
                }
                case CallbackType.CREATE_IMAGE_CONTENT: {
                    ImageContent content;
                    if (objArr == null || objArr.length <= 0 || objArr[0] == null) {
                        content = null;
                    } else {
                        content = (ImageContent) objArr[0];
                    }
                    ((ImageContent.CreateImageContentCallback) basicCallback).gotResult(i, str, content);
                    return;
                }
                // Unlike the other cases this needs two payloads. With fewer than two arguments
                // both lists are null, and otherwise each list is null only if its own slot is
                // null.
                case CallbackType.NO_DISTURB_LIST: {
                    List list;
                    List list2 = null;
                    if (objArr == null || objArr.length <= 1) {
                        list = null;
                    } else {
                        list = objArr[0] != null ? (List) objArr[0] : null;
                        if (objArr[1] != null) {
                            list2 = (List) objArr[1];
                        }
                    }
                    ((GetNoDisurbListCallback) basicCallback).gotResult(i, str, list, list2);
                    return;
                }
                case CallbackType.INTEGER: {
                    Integer num;
                    if (objArr == null || objArr.length <= 0 || objArr[0] == null) {
                        num = -1;
                    } else {
                        num = (Integer) objArr[0];
                    }
                    ((IntegerCallback) basicCallback).gotResult(i, str, num);
                    return;
                }
                // An unrecognized type code logs at debug level and invokes nothing, so the
                // callback never hears back.
                default:
                    Logger.d(strings[5], strings[14]);
                    return;
            }
        } catch (Exception e) {
            Logger.e(strings[5], new StringBuilder(strings[16]).append(e.getMessage()).toString());
            e.printStackTrace();
        }
    }

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[17];
        String encoded = "";
        int stage = -1;
        int index = 0;
        decode:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            boolean pending;
            if (length <= 1) {
                pos = 0;
                pending = true;
            } else {
                pos = 0;
                pending = false;
            }
            while (true) {
                if (pending) {
                    int next = pos;
                    while (true) {
                        char ch = chars[pos];
                        int key;
                        switch (next % 5) {
                            case 0:
                                key = 28;
                                break;
                            case 2:
                                key = 113;
                                break;
                            case 3:
                                key = 13;
                                break;
                            default:
                                key = 106;
                                break;
                        }
                        chars[pos] = (char) (ch ^ key);
                        next++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = next;
                    pending = false;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    switch (stage) {
                        case 0:
                            decoded[index] = value;
                            encoded = "";
                            stage = 1;
                            index = 2;
                            continue decode;
                        case 1:
                            decoded[index] = value;
                            encoded = "";
                            stage = 2;
                            index = 3;
                            continue decode;
                        case 2:
                            decoded[index] = value;
                            encoded = "";
                            stage = 3;
                            index = 4;
                            continue decode;
                        case 3:
                            decoded[index] = value;
                            encoded = "";
                            stage = 4;
                            index = 5;
                            continue decode;
                        case 4:
                            decoded[index] = value;
                            encoded = "";
                            stage = 5;
                            index = 6;
                            continue decode;
                        case 5:
                            decoded[index] = value;
                            encoded = "";
                            stage = 6;
                            index = 7;
                            continue decode;
                        case 6:
                            decoded[index] = value;
                            encoded = "";
                            stage = 7;
                            index = 8;
                            continue decode;
                        case 7:
                            decoded[index] = value;
                            encoded = "";
                            stage = 8;
                            index = 9;
                            continue decode;
                        case 8:
                            decoded[index] = value;
                            encoded = "";
                            stage = 9;
                            index = 10;
                            continue decode;
                        case 9:
                            decoded[index] = value;
                            encoded = "";
                            stage = 10;
                            index = 11;
                            continue decode;
                        case 10:
                            decoded[index] = value;
                            encoded = "";
                            stage = 11;
                            index = 12;
                            continue decode;
                        case 11:
                            decoded[index] = value;
                            encoded = "";
                            stage = 12;
                            index = 13;
                            continue decode;
                        case 12:
                            decoded[index] = value;
                            index = 14;
                            encoded = "";
                            stage = 13;
                            continue decode;
                        case 13:
                            decoded[index] = value;
                            index = 15;
                            encoded = "";
                            stage = 14;
                            continue decode;
                        case 14:
                            decoded[index] = value;
                            index = 16;
                            encoded = "";
                            stage = 15;
                            continue decode;
                        case 15:
                            decoded[index] = value;
                            break decode;
                        default:
                            decoded[index] = value;
                            encoded = "";
                            stage = 0;
                            index = 1;
                            continue decode;
                    }
                }
                pending = true;
            }
        }
        // Assigned only after all 17 entries are set, which covers every index the methods use.
        strings = decoded;
    }

    /**
     * Integer codes 1 to 15 used as the i2 argument to choose how invokeCallback unpacks arguments
     * and which callback interface it calls.
     */
    public static final class CallbackType {
        public static final int GENERIC = 1;
        public static final int CREATE_GROUP = 2;
        public static final int GROUP_ID_LIST = 3;
        public static final int GROUP_INFO = 4;
        public static final int GROUP_MEMBERS = 5;
        public static final int USER_INFO = 6;
        public static final int USER_INFO_LIST = 7;
        public static final int PROGRESS = 8;
        public static final int DOWNLOAD_COMPLETION = 9;
        public static final int DOWNLOAD_AVATAR = 10;
        public static final int AVATAR_BITMAP = 11;
        public static final int BLACKLIST = 12;
        public static final int CREATE_IMAGE_CONTENT = 13;
        public static final int NO_DISTURB_LIST = 14;
        public static final int INTEGER = 15;
        /**
         * Lists every code in ascending order, matching the constants above.
         */
        private static final int[] VALUES = {
                GENERIC, CREATE_GROUP, GROUP_ID_LIST, GROUP_INFO, GROUP_MEMBERS,
                USER_INFO, USER_INFO_LIST, PROGRESS, DOWNLOAD_COMPLETION, DOWNLOAD_AVATAR,
                AVATAR_BITMAP, BLACKLIST, CREATE_IMAGE_CONTENT, NO_DISTURB_LIST, INTEGER
        };

        /**
         * Returns a copy so callers cannot change the shared VALUES array.
         */
        public static int[] values() {
            return VALUES.clone();
        }

        /**
         * Only constants and values() are used statically; the constructor does nothing.
         */
        protected CallbackType() {
        }
    }
}
