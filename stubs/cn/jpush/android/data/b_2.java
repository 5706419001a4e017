// Stands in for the JPush SDK's obfuscated package-record reader (cn.jpush.android.data.b), not served; reads what PackageInstaller saved.
package cn.jpush.android.data;

import android.content.Context;

public final class b_2 {
    public static String a(Context c, String packageName) {
        return c.getSharedPreferences("jpush_packages", Context.MODE_PRIVATE).getString(packageName, null);
    }
}
