// Stands in for the JPush SDK's action reporter (cn.jpush.android.dispatch.ActionHandler), not served: the report server can't be had.
package cn.jpush.android.dispatch;

import android.content.Context;

import cn.jpush.android.util.Logger;

public class ActionHandler {
    public static void reportAction(String msgId, int code, Context c) { Logger.d("JPush", "action " + code + " " + msgId); }
    public static void reportActionData(String msgId, int code, String data, Context c) { reportAction(msgId, code, c); }
    public static void reportLocation(Context c, String tag, boolean debug, boolean silent) {}
    public static void reportUserApps(Context c, String apps) {}
}
