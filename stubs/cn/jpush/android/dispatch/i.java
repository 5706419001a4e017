// Stands in for the JPush SDK's obfuscated reporter (cn.jpush.android.dispatch.i), not served; delegates to ActionHandler.
package cn.jpush.android.dispatch;

import android.content.Context;

public final class i extends ActionHandler {
    public static void a(String msgId, int code, Context c) { reportAction(msgId, code, c); }
    public static void a(Context c, String packageReport) { reportUserApps(c, packageReport); }
}
