// Stands in for the JPush SDK's obfuscated logger (cn.jpush.android.util.t), not served; delegates to Logger.
package cn.jpush.android.util;

public final class t {
    public static void b() {}
    public static void b(String tag, String msg) { Logger.d(tag, msg); }
    public static void c() {}
    public static void d() {}
    public static void d(String tag, String msg) { Logger.w(tag, msg); }
    public static void e() {}
    public static void e(String tag, String msg) { Logger.e(tag, msg); }
}
