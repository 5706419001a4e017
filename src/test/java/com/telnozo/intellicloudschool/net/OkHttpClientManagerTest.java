package com.telnozo.intellicloudschool.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telnozo.intellicloudschool.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class OkHttpClientManagerTest {

    private static int judge(AppDriver driver) {
        final List<Integer> codes = new ArrayList<>();
        RemoteApi.judgeLoggedIn(new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                codes.add(-1);
            }

            @Override
            public void onResponse(int code, String body) {
                codes.add(code);
            }
        });
        driver.settle(Duration.ZERO);
        return codes.get(0);
    }

    @Test
    public void sessionCookieOutlivesTheProcessAndLogoutEndsIt() {
        AppDriver driver = new AppDriver();
        assertEquals(403, judge(driver));

        assertTrue(driver.login("teacher", "123456").contains("success"));
        assertEquals(200, judge(driver));
        // the next start of the app reads its cookies back from the preferences
        OkHttpClientManager.PersistentCookieJar restarted = new OkHttpClientManager.PersistentCookieJar(driver.app);
        assertEquals("sessionid", restarted.loadForRequest(HttpUrl.parse(driver.server.url())).get(0).name());

        RemoteApi.logout();
        assertEquals(403, judge(driver));
        assertTrue(new OkHttpClientManager.PersistentCookieJar(driver.app)
                .loadForRequest(HttpUrl.parse(driver.server.url())).isEmpty());
    }

    @Test
    public void wrongPasswordIsRefusedWithoutASession() {
        AppDriver driver = new AppDriver();
        assertTrue(driver.login("teacher", "wrong").contains("failed"));
        assertEquals(403, judge(driver));
    }
}
