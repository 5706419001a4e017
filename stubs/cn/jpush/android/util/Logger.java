// Stands in for the JPush SDK's logger (cn.jpush.android.util.Logger), not served.
package cn.jpush.android.util;

import android.util.Log;

public final class Logger {
    public static void v() {}
    public static void v(String tag, String msg) { Log.v(tag, msg); }
    public static void verbose() {}
    public static void trace() {}
    public static void d() {}
    public static void d(String tag, String msg) { Log.d(tag, msg); }
    public static void debug() {}
    public static void debug(String tag, String msg) { Log.d(tag, msg); }
    public static void i() {}
    public static void i(String tag, String msg) { Log.i(tag, msg); }
    public static void info() {}
    public static void info(String tag, String msg) { Log.i(tag, msg); }
    public static void log() {}
    public static void log(String tag, String msg) { Log.i(tag, msg); }
    public static void log(String tag, String msg, Throwable t) { Log.w(tag, msg, t); }
    public static void w() {}
    public static void w(String tag, String msg) { Log.w(tag, msg); }
    public static void w(String tag, String msg, Throwable t) { Log.w(tag, msg, t); }
    public static void warn() {}
    public static void warn(String tag, String msg) { Log.w(tag, msg); }
    public static void e() {}
    public static void e(String tag, String msg) { Log.e(tag, msg); }
    public static void error() {}
    public static void logException() {}
    public static void logFailure() {}
}
