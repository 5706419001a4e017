// Stands in for an obfuscated JPush SDK helper (cn.jpush.android.api.f), not served: plain stand-in.
package cn.jpush.android.api;

public final class f {
    public static void a(android.content.Context c, String msgId) {}
}
