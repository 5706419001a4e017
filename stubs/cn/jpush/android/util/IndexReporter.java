// Stands in for the JPush SDK's IndexReporter (cn.jpush.android.util), not served: the report server can't be had.
package cn.jpush.android.util;

public final class IndexReporter {
    public static void report(android.content.Context c) {}
}
