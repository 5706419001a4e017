// Stands in for the JPush SDK's obfuscated empty check (cn.jpush.android.util.ac), not served; delegates to StringUtils.
package cn.jpush.android.util;

public final class ac {
    public static boolean a(String s) { return StringUtils.isEmpty(s); }
}
