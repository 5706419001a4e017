// Stands in for the JPush SDK's obfuscated device helper (cn.jpush.android.util.b), not served.
package cn.jpush.android.util;

import android.content.Context;
import android.content.Intent;

public final class b_2 {
    /** Handles an installed package named in a message; false when none applies. */
    public static boolean a(Context c, String pkg, String type) { return false; }
    /** Whether the app's own screens may be shown now. */
    public static boolean o(Context c) { return true; }
    /** Whether a receiver in this app listens for the action. */
    public static boolean e(Context c, String action) {
        return !c.getPackageManager().queryBroadcastReceivers(new Intent(action).setPackage(c.getPackageName()), 0).isEmpty();
    }
    /** Opens the app. */
    public static void e(Context c) {
        Intent i = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
        if (i != null) c.startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
    public static void a(Context c, boolean connected) {}
}
