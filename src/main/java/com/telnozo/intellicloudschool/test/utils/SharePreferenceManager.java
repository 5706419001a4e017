package com.telnozo.intellicloudschool.test.utils;

/**
 * Keeps the IM user's name and avatar path after a forced logout, for the rest of the process.
 */
public class SharePreferenceManager {

    private static String sCachedUsername;
    private static String sCachedAvatarPath;

    public static void setCachedUsername(String username) {
        sCachedUsername = username;
    }

    public static void setCachedAvatarPath(String path) {
        sCachedAvatarPath = path;
    }
}
