// Stands in for the JPush SDK's PhoneNumberUtils (cn.jpush.android.util), not served: the report server can't be had.
package cn.jpush.android.util;

public final class PhoneNumberUtils {
    public static void reportPhoneNumber(android.content.Context c) {}
}
