package com.telnozo.intellicloudschool.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConvertTest {

    @Test
    public void expiredSessionOpensLogin() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Convert.hanldHttpCode(403, activity, activity);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.telnozo.intellicloudschool.activity.LoginActivity", next.getComponent().getClassName());
    }

    @Test
    public void otherCodeOnlyToasts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Convert.hanldHttpCode(500, activity, activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("服务器异常，错误码：500", ShadowToast.getTextOfLatestToast());
    }
}
