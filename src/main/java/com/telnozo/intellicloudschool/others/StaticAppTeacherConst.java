/*
 * Shared constants: the app key used to open teacher conversations, and the request codes 1001 and
 * 1002.
 */
package com.telnozo.intellicloudschool.others;

public class StaticAppTeacherConst {
    /**
     * 老师端会话使用的APPKEY
     */
    public static final String TEACHER_APP_KEY = "YOUR_JMESSAGE_APP_KEY";

    public static final int REQUEST_CODE_FOR_CLICK_ITEM = 1001;

    public static final int REQUEST_CODE_FOR_CLICK_START = 1002;
}
