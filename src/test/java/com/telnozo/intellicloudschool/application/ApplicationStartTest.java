package com.telnozo.intellicloudschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.telnozo.intellicloudschool.AppDriver;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.PushAction;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void applicationStartsWithTheStandInsJoined() {
        AppDriver driver = new AppDriver();
        assertTrue(driver.app instanceof MainApplication);
        // JPush was initialised for this application at start
        assertTrue(PushAction.init(driver.app));

        // RemoteApi's client, made at start, reaches the stand-in server and answers on the main thread
        final List<String> answers = new ArrayList<>();
        RemoteApi.getSchools(new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                answers.add("error " + e);
            }

            @Override
            public void onResponse(int code, String body) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                answers.add(code + " " + body);
            }
        });
        // the IM client was initialised at start: it takes a registration
        JMessageClient.register("teacher_3", "teacher_3", new BasicCallback() {
            @Override
            public void gotResult(int code, String desc) {
                answers.add("im " + code);
            }
        });
        driver.settle(Duration.ZERO);

        assertEquals(2, answers.size());
        assertTrue(answers.toString(), answers.contains("im 0"));
        String schools = answers.get(answers.get(0).equals("im 0") ? 1 : 0);
        assertTrue(schools, schools.startsWith("200 {\"school_list\"") && schools.contains("\"school_abbrev\":\"sy\""));
    }
}
