package com.telnozo.intellicloudschool.test.utils;

import com.telnozo.intellicloudschool.application.MainApplication;

/**
 * Where a user's avatar picture is kept.
 */
public class FileHelper {

    public static String getUserAvatarPath(String userName) {
        return MainApplication.PICTURE_DIR + userName + ".png";
    }
}
