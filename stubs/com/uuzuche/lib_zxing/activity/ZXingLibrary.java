// Stand-in for the ZXing library's ZXingLibrary (com.uuzuche lib_zxing, not served by any registry): remembers the display metrics a scan screen sizes its frame by.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

public class ZXingLibrary {
    public static DisplayMetrics displayMetrics;

    public static void initDisplayOpinion(Context context) {
        if (context != null) displayMetrics = context.getResources().getDisplayMetrics();
    }
}
