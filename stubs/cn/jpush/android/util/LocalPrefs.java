// Stands in for the JPush SDK's local preferences (cn.jpush.android.util.LocalPrefs), not served.
package cn.jpush.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class LocalPrefs {
    private static SharedPreferences p(Context c) { return c.getSharedPreferences("jpush_local", Context.MODE_PRIVATE); }
    public static void setInt(Context c, String k, int v) { p(c).edit().putInt(k, v).apply(); }
    public static void setLong(Context c, String k, long v) { p(c).edit().putLong(k, v).apply(); }
    public static void setString(Context c, String k, String v) { p(c).edit().putString(k, v).apply(); }
    public static void setBoolean(Context c, String k, boolean v) { p(c).edit().putBoolean(k, v).apply(); }
    public static int getInt(Context c, String k, int d) { return p(c).getInt(k, d); }
    public static long getLong(Context c, String k, long d) { return p(c).getLong(k, d); }
    public static String getString(Context c, String k, String d) { return p(c).getString(k, d); }
    public static boolean getBoolean(Context c, String k, boolean d) { return p(c).getBoolean(k, d); }
}
