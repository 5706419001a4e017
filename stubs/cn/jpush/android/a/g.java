// Stands in for the JPush SDK's obfuscated message parser (cn.jpush.android.a.g), not served: plain stand-in, the message is kept as given.
package cn.jpush.android.a;

import android.content.Context;

import cn.jpush.android.data.a_2;

public final class g {
    public static a_2 a(Context c, String msg, String msgId, String title, String appId) {
        a_2 m = new a_2();
        m.msg = msg; m.msgId = msgId; m.title = title; m.appId = appId;
        return m;
    }
    public static void a(Context c, a_2 m) {}
}
