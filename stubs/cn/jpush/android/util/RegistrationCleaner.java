// Stands in for the JPush SDK's RegistrationCleaner (cn.jpush.android.util), not served: drops the stored local settings.
package cn.jpush.android.util;

import android.content.Context;

public final class RegistrationCleaner {
    public static void clear(Context c) { c.getSharedPreferences("jpush_local", Context.MODE_PRIVATE).edit().clear().apply(); }
}
