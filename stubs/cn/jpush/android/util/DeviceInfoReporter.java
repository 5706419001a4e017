// Stands in for the JPush SDK's DeviceInfoReporter (cn.jpush.android.util), not served: the report server can't be had.
package cn.jpush.android.util;

public final class DeviceInfoReporter {
    public static void report(android.content.Context c) {}
}
