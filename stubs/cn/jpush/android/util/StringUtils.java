// Stands in for the JPush SDK's string helper (cn.jpush.android.util.StringUtils), not served.
package cn.jpush.android.util;

public final class StringUtils {
    public static boolean isEmpty(String s) { return s == null || s.trim().length() == 0; }
    public static String normalize(String s) { return s == null ? "" : s.trim(); }
}
