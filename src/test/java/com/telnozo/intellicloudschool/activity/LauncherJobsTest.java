package com.telnozo.intellicloudschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;

import com.telnozo.intellicloudschool.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The jobs of the launcher, login, home grid and settings, each from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LauncherJobsTest {
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver();
        driver.print = false;
    }

    @After
    public void tearDown() {
        driver.server.stop();
    }

    /** First start: the guide, then the login screen, where the school is picked and the user logs in. */
    private void firstStartLogin(String username, String password) {
        driver.launch();
        driver.run("swipe vp_guide; swipe vp_guide; swipe vp_guide; click tv_school; row lv_single_select 1;"
                + "type username " + username + "; type password " + password + "; click bt_login");
    }

    private String screen() {
        return driver.current().getClass().getSimpleName();
    }

    private static List<String> tiles(View grid) {
        List<String> texts = new ArrayList<>();
        for (int row = 0; row < ((ViewGroup) grid).getChildCount(); row++) {
            ViewGroup tableRow = (ViewGroup) ((ViewGroup) grid).getChildAt(row);
            for (int i = 0; i < tableRow.getChildCount(); i++) {
                TextView tile = (TextView) tableRow.getChildAt(i);
                assertTrue(tile.getLayoutParams().width > 0);
                texts.add(tile.getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void firstStartShowsTheGuideOnceAndALiveSessionGoesHome() {
        driver.launch();
        assertEquals("GuideActivity", screen());
        driver.run("swipe vp_guide; swipe vp_guide");
        assertEquals("GuideActivity", screen());
        driver.run("swipe vp_guide");
        assertEquals("LoginActivity", screen());
        driver.run("click tv_school; row lv_single_select 1; type username teacher; type password 123456; click bt_login");
        assertEquals("HomeActivity", screen());
        driver.launch();
        assertEquals("HomeActivity", screen());
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalledAtStartAndFromTheSettings() {
        firstStartLogin("teacher", "123456");
        driver.server.data.getJSONObject("newest_version").put("version_no", 2);
        driver.launch();
        assertNotNull(driver.find("发现新版本"));
        driver.run("click 立即更新; wait");
        // the progress notification showed the download to its end, on its channel, and went when the download ended
        assertTrue(driver.log().contains("notification: 启明学堂 下载100%"));
        NotificationManager manager = (NotificationManager) driver.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("更新", ((NotificationChannel) shadowOf(manager).getNotificationChannels().get(0)).getName());
        assertEquals(0, shadowOf(manager).size());
        // the launcher goes on home, where the settings offer the same update
        driver.run("click tab_setup");
        assertTrue(driver.view("new_hint").isShown());
        driver.run("click rl_version_refresh; click 立即更新; wait");
        int installs = 0;
        for (String line : driver.log()) {
            installs += line.contains("typ=application/vnd.android.package-archive") ? 1 : 0;
        }
        assertEquals(2, installs);
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPasswordThenShowsTheTeacherTiles() {
        driver.launch();
        driver.run("swipe vp_guide; swipe vp_guide; swipe vp_guide; click bt_login");
        assertEquals("账户或密码不能为空", driver.lastToast());
        driver.run("click tv_school; row lv_single_select 1; type username teacher; type password 1; click bt_login");
        assertEquals("用户名或密码错误", driver.lastToast());
        assertEquals("LoginActivity", screen());
        driver.run("type password 123456; click bt_login");
        assertEquals("HomeActivity", screen());
        assertEquals(Arrays.asList("校内通知", "请假", "报修", "调课", "代课", "我的任务", "家校沟通", "教学资料", "我的课表",
                "班级活动", "在线答疑", "会议考勤", "加班", "班级相册", "工资查询", "云校园网页", "意见反馈",
                "进出校管理"), tiles(driver.view("tb_teacher_auth")));
        assertFalse(driver.view("tb_admin_auth").isShown());
        // the IM account of the teacher is registered and logged in, with the teacher's name
        assertEquals("teacher_3", JMessageClient.getMyInfo().getUserName());
        assertEquals("王老师", JMessageClient.getMyInfo().getNickname());
    }

    @Test
    public void everyAdminTileOpensItsScreen() {
        firstStartLogin("admin", "123456");
        View grid = driver.view("tb_admin_auth");
        List<String> tiles = tiles(grid);
        assertEquals(Arrays.asList("校内通知", "请假审批", "报修处理", "调课审批", "代课管理", "任务管理", "家校沟通", "会议考勤", "加班管理",
                "进出校管理"), tiles);
        List<String> opened = new ArrayList<>();
        for (String tile : tiles) {
            // the admin's 校内通知, 家校沟通 and 会议考勤 share their text with teacher tiles above them
            driver.run("click tb_admin_auth/" + tile);
            opened.add(screen());
            driver.run("back");
        }
        assertEquals(Arrays.asList("SchoolNotice_Activity", "LeaveIndexActivity", "RepairAdminActivity", "ScheduleExchangeAdminActivity",
                "ScheduleTakeActivity", "TaskManagerActivity", "AdminHomeActivity", "AdminAttendenceActivity", "AdminExtraWorkActivity",
                "HomeSchoolFilterActivity"), opened);
    }

    @Test
    public void settingsShowTheProfileKeepTheSwitchAndChangeThePassword() {
        firstStartLogin("teacher", "123456");
        driver.run("click tab_setup");
        assertEquals("王老师", ((TextView) driver.view("tv_teacher_name")).getText());
        assertTrue(((ImageView) driver.view("img_teacher_icon")).getDrawable() instanceof BitmapDrawable);
        driver.run("click rl_person_setup");
        assertEquals("110101198805120023", ((TextView) driver.view("tv_id_card")).getText());
        driver.run("back; click rl_point_shopping");
        assertEquals("PointRewardActivity", screen());
        driver.run("back; click rl_about_us");
        assertEquals("版本 1.0", ((TextView) driver.view("tv_version")).getText());
        driver.run("back; click switch_notice");
        assertFalse(((Checkable) driver.view("switch_notice")).isChecked());
        driver.launch();
        driver.run("click tab_setup");
        assertFalse(((Checkable) driver.view("switch_notice")).isChecked());

        driver.run("click rl_change_password; type et_old_password 111111; type et_new_password 654321; menu done");
        assertEquals("原密码错误", driver.lastToast());
        driver.run("type et_old_password 123456; menu done");
        assertEquals("密码修改成功", driver.lastToast());
        driver.run("click rl_logout; type password 123456; click bt_login");
        assertEquals("用户名或密码错误", driver.lastToast());
        driver.run("type password 654321; click bt_login");
        assertEquals("HomeActivity", screen());
    }

    @Test
    public void theMessageTabOpensTheCentreOfEachCategory() {
        firstStartLogin("teacher", "123456");
        driver.run("click tab_message");
        ListView categories = (ListView) driver.view("lv_message");
        assertEquals(6, categories.getCount());
        // on its first open: the server's reminds, the newest notice and the unread count
        assertEquals("消防演练", ((Map<?, ?>) categories.getItemAtPosition(0)).get("digest"));
        assertEquals("10", ((Map<?, ?>) categories.getItemAtPosition(0)).get("count"));
        driver.run("row lv_message 0");
        assertEquals("MessageDetailActivity", screen());
        assertEquals("校内通知", driver.current().getTitle());
        driver.run("back");
        // the notices, now read: no unread count
        assertEquals("", ((Map<?, ?>) ((ListView) driver.view("lv_message")).getItemAtPosition(0)).get("count"));
    }

    @Test
    public void logoutClearsTheAliasAndTheImLoginAndEndsTheSession() {
        firstStartLogin("teacher", "123456");
        assertEquals("3", driver.app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));
        driver.run("click tab_setup; click rl_logout");
        assertEquals("LoginActivity", screen());
        assertEquals("", driver.app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));
        assertNull(JMessageClient.getMyInfo());
        driver.launch();
        assertEquals("LoginActivity", screen());
    }

    @Test
    public void loggingInElsewhereForcesThisDeviceOffline() {
        firstStartLogin("teacher", "123456");
        driver.run("click tab_setup; click rl_person_setup");
        // the same IM account logs in on another phone and writes from there
        driver.run("im teacher_3 stu_101 我换手机了");
        assertNotNull(driver.find("您的账号已经在另一台设备上登录，您被迫下线"));
        assertNull(JMessageClient.getMyInfo());
        driver.run("click jmui_commit_btn");
        assertEquals("LoginActivity", screen());
    }
}
