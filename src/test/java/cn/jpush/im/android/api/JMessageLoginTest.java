package cn.jpush.im.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** IM register + login + nickname update as LoginActivity does it; a wrong password is refused. */
@RunWith(RobolectricTestRunner.class)
public class JMessageLoginTest {
    private final List<Integer> codes = new ArrayList<>();

    private BasicCallback record() {
        return new BasicCallback() {
            @Override
            public void gotResult(int code, String desc) {
                codes.add(code);
            }
        };
    }

    @Test
    public void registerLoginAndUpdateNickname() {
        JMessageClient.init(RuntimeEnvironment.getApplication());
        String username = "teacher_" + 12, pwd = "teacher_" + 12;
        JMessageClient.register(username, pwd, record());
        JMessageClient.register(username, pwd, record());
        JMessageClient.login(username, "teacher_13", record());
        JMessageClient.login(username, pwd, record());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, (int) codes.get(0));
        assertEquals(898001, (int) codes.get(1));
        assertNotEquals(0, (int) codes.get(2));
        assertEquals(0, (int) codes.get(3));

        UserInfo myInfo = JMessageClient.getMyInfo();
        assertEquals(username, myInfo.getUserName());
        assertNotEquals("张老师", myInfo.getNickname());
        myInfo.setNickname("张老师");
        JMessageClient.updateMyInfo(UserInfo.Field.nickname, myInfo, record());
        JMessageClient.logout();
        JMessageClient.login(username, pwd, record());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(0, 898001, codes.get(2), 0, 0, 0), codes);
        assertEquals("张老师", JMessageClient.getMyInfo().getNickname());
    }
}
