// Stands in for the JPush SDK's obfuscated package-change report builder (cn.jpush.android.service.e), not served.
package cn.jpush.android.service;

public final class e {
    public static String a(String pkg) { return "+" + pkg; }
    public static String b(String pkg) { return "-" + pkg; }
}
