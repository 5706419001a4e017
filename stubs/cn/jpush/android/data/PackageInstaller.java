// Stands in for the JPush SDK's downloaded-package record (cn.jpush.android.data.PackageInstaller), not served; read back by data.b_2.
package cn.jpush.android.data;

import android.content.Context;

public final class PackageInstaller {
    static final String SEP = "\u0001";

    public static void savePackageInfo(Context c, PushMessage2 m, String packageName, String functionName) {
        c.getSharedPreferences("jpush_packages", Context.MODE_PRIVATE).edit()
                .putString(packageName, m.messageId + SEP + functionName + SEP + m.messageId).apply();
    }
}
