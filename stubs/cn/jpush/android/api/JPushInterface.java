// Stands in for the JPush SDK's JPushInterface (not served): init, and the alias and tags of this device, kept in
// the app's preferences and answered in process on the main thread with what is stored.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.PushAction;

public class JPushInterface {
    /** Answer to a call made before init. */
    private static final int NOT_INITIALISED = -1;

    public static class ErrorCode {
        public static final int TIMEOUT = 6002;
    }

    public static void init(Context context) {
        PushAction.context = context.getApplicationContext();
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        setAliasAndTags(context, alias, null, callback);
    }

    /** A null alias or null tags leave the stored ones as they are; "" clears the alias. */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, final TagAliasCallback callback) {
        if (!PushAction.init(context)) {
            answer(callback, NOT_INITIALISED, alias, tags);
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (alias != null) {
            editor.putString("alias", alias);
        }
        if (tags != null) {
            editor.putStringSet("tags", tags);
        }
        editor.commit();
        answer(callback, 0, prefs.getString("alias", ""), new HashSet<>(prefs.getStringSet("tags", new HashSet<String>())));
    }

    private static void answer(final TagAliasCallback callback, final int code, final String alias, final Set<String> tags) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(code, alias, tags));
        }
    }
}
