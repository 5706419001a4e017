// Stands in for the JPush SDK's obfuscated network flag holder (cn.jpush.android.service.b), not served.
package cn.jpush.android.service;

public final class b_2 {
    public static boolean b;
}
