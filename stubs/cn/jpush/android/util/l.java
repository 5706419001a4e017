// Stands in for an obfuscated JPush SDK helper (cn.jpush.android.util.l), not served: plain stand-in.
package cn.jpush.android.util;

import android.content.Context;

public final class l {
    public static void c(Context c) {}
}
