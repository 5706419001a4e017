/*
 * Sets up process-wide services when the app process starts and holds shared constants.
 * attachBaseContext runs first and installs MultiDex, then Tinker patching through Beta. onCreate
 * then starts the JPush and JMessage clients, sets up cookie handling for RemoteApi, starts Bugly,
 * and gives OkGo an OkHttp client with 60-second timeouts. The static constants are Intent extra
 * keys and activity request and result codes used by the chat screens.
 */
package com.telnozo.intellicloudschool.application;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import com.telnozo.intellicloudschool.net.RemoteApi;
import com.lzy.okgo.OkGo;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MainApplication extends Application {
    /**
     * 这个是项目的Application
     * MultiDex突破65535个方法的限制
     * Bugly修复bug
     */

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed in attachBaseContext rather than onCreate because this callback
        // runs earlier, before classes from secondary dex files are needed; Tinker is installed
        // only after it.
        MultiDex.install(base);
        Beta.installTinker();
    }

    private static final String TAG = "JPush";
    /**
     * 点击消息传值的key
     */
    public static final String TARGET_ID = "targetId";
    public static final String TARGET_APP_KEY = "targetAppKey";

    public static final String GROUP_ID = "groupId";
    public static final String CHILD_ID = "child_id";
    public static final String POSITION = "position";

    public final static String MsgIDs = "msgIDs";
    public static final String QUESTION_TITLE = "question_title";
    public static final String QUESTION_ID = "question_id";
    public static final String TEACHER_ID = "teacher_id";
    public static final String STUDENT_FOR_TITLE = "student_for_title";


    /* 以下是聊天界面传值常量 */
    public static final String MSG_EXTRA = "msg_extra";
    public static final String DRAFT = "draft";

    /**
     * All nine request and result codes below are distinct, so one onActivityResult handler can
     * tell them apart.
     */
    public static final int REQUEST_CODE_TAKE_PHOTO = 4;
    public static final int REQUEST_CODE_SELECT_PICTURE = 6;
    public static final int RESULT_CODE_SELECT_PICTURE = 8;
    public final static int REQUEST_CODE_SELECT_ALBUM = 10;
    public final static int RESULT_CODE_SELECT_ALBUM = 11;

    public static final int REQUEST_CODE_BROWSER_PICTURE = 12;
    public static final int RESULT_CODE_BROWSER_PICTURE = 13;

    public static final int REQUEST_CODE_CHAT_DETAIL = 14;
    public static final int RESULT_CODE_CHAT_DETAIL = 15;

    /**
     * The field is not final, so any code can reassign it at runtime. The path has no leading
     * slash.
     */
    public static String PICTURE_DIR = "sdcard/JChatDemo/pictures/";

    @Override
    public void onCreate() {
        super.onCreate();
        JPushInterface.init(this);
        JMessageClient.init(this);
        // Cookie handling is set up before any request can go through RemoteApi.
        RemoteApi.initCookieHandler(getApplicationContext());
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        // 60000 ms is 60 seconds each for read, write and connect. The built client replaces
        // OkGo's default client, so requests made through OkGo use these timeouts.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(60000, TimeUnit.MILLISECONDS)
                .writeTimeout(60000, TimeUnit.MILLISECONDS)
                .connectTimeout(60000, TimeUnit.MILLISECONDS);
        OkGo.getInstance().init(this).setOkHttpClient(builder.build());
    }
}
