package com.telnozo.intellicloudschool.test.utils;

import android.content.Context;

/**
 * Looks a view id up by its name.
 */
public class IdHelper {

    public static int getViewID(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
