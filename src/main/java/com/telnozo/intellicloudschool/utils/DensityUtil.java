package com.telnozo.intellicloudschool.utils;

import android.content.Context;

/**
 * dp to px; the same conversion as Convert.dip2px.
 */
public class DensityUtil {

    public static int dip2px(Context ctx, float dpValue) {
        return Convert.dip2px(ctx, dpValue);
    }
}
