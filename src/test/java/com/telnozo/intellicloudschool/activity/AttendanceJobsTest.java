package com.telnozo.intellicloudschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telnozo.intellicloudschool.AppDriver;
import com.telnozo.intellicloudschool.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The meeting attendance and overtime jobs, driven through the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceJobsTest {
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

    @Test
    public void adminCreatesMeetingForChosenAttendees() {
        driver.login("admin", "123456");
        driver.start("AdminAttendenceActivity", null);
        driver.run("menu nav_add; row lv_multi_select 0; row lv_multi_select 2; menu done; dialog 确定");
        assertEquals("请填写会议名称", driver.lastToast());
        assertEquals(2, driver.server.list("conferences").size());
        driver.run("menu nav_add; row lv_multi_select 0; row lv_multi_select 2; menu done;"
                + "type et_conference_title 教研会; dialog 确定; row rv_list 0");
        assertEquals("教研会", cell("rv_list", 0, R.id.tv_atten_name));
        assertEquals("签到情况（0/2）", cell("rv_list", 2, R.id.title));
        assertEquals("3,5", meeting(3).getString("teacher_ids"));
    }

    @Test
    public void teacherSignsInByScanningTheCode() throws Exception {
        JSONObject today = todaysMeeting();
        driver.putFile("code.png", "/attendence_check/display_qrcode?conference_id=" + today.get("id"));
        driver.login("teacher", "123456");
        driver.start("TeacherAttenListActivity", null);
        driver.run("row rv_list 0; row rv_list 1; click bt_album; row list 0; click 完成(1/1)");
        assertEquals("签到成功", driver.text("tv_result"));
        assertNotNull(driver.server.find("conference_signs", "conference_id", today.get("id")));

        // the same code again is refused by the server; a photo that holds no code is refused by the list
        driver.run("back; row rv_list 1; click bt_album; row list 0; click 完成(1/1)");
        assertEquals("您已签到，无需重复签到", driver.text("tv_detail"));
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "plain.png"))) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        driver.run("back; row rv_list 1; click bt_album; row list 0; click 完成(1/1)");
        assertEquals("二维码解析失败", driver.lastToast());
        assertEquals(TeacherAttenListActivity.class, driver.current().getClass());
    }

    @Test
    public void retroactiveSignInApprovedShowsInStatus() throws Exception {
        driver.login("teacher", "123456");
        driver.start("TeacherAttenListActivity", null);
        // 班主任工作会 has passed: its only action is the application
        driver.run("row rv_list 0; row rv_list 1; menu done");
        assertEquals("请填写补签理由", driver.lastToast());
        driver.run("type et_reason 外出教研未能到会; menu done; row rv_list 1");
        assertEquals("您已申请补签，请等待管理员审核", dialogMessage());

        driver.login("admin", "123456");
        driver.start("AdminAttendenceActivity", null);
        driver.run("row rv_list 0; row rv_list 3; row rv_retro 0; dialog 通过");
        assertEquals("审核通过", cell("rv_retro", 0, R.id.check_status));
        driver.run("dialog 关闭; row rv_list 2");
        assertEquals("王老师", cell("rv_sign_in", 0, R.id.tv_name));
        assertEquals("审核通过", badge(row("rv_sign_in", 0).findViewById(R.id.cti_sign_status)));
    }

    @Test
    public void statusListFiltersSignedAndNot() {
        driver.login("admin", "123456");
        driver.start("AttenSignInStatusActivity", AppDriver.extras("conference_id=i:1"));
        assertEquals(5, rows("rv_sign_in"));
        driver.run("menu sort; click 未签到");
        assertEquals(2, rows("rv_sign_in"));
        assertEquals("张老师", cell("rv_sign_in", 0, R.id.tv_name));
        assertEquals("陈老师", cell("rv_sign_in", 1, R.id.tv_name));
        driver.run("menu sort; click 已签到");
        assertEquals(3, rows("rv_sign_in"));
    }

    @Test
    public void teacherAppliesListsAndDeletesOvertime() {
        driver.login("teacher", "123456");
        driver.start("ExtraWrkApplyLsActivity", null);
        assertEquals(2, rows("rv_list"));
        driver.run("menu nav_add; click rl_duration; row lv_single_select 2; click rl_commit_to; row lv_multi_select 1; menu done; menu done");
        assertEquals("备注信息不可为空", dialogMessage());
        driver.run("dialog 确定; type et_remark 期中考试阅卷; menu done");
        assertEquals(3, rows("rv_list"));
        assertEquals(today() + "(3小时)", cell("rv_list", 0, R.id.tv_time));
        JSONObject applied = driver.server.list("overtimes").getJSONObject(4);
        assertEquals("2", applied.getString("receiver_id"));

        // an application that was reviewed stays; the pending one goes
        driver.run("row rv_list 2; dialog 确定");
        assertEquals("只能删除本人未审核的申请", driver.lastToast());
        driver.run("row rv_list 0; dialog 确定");
        assertEquals(2, rows("rv_list"));
        assertNull(driver.server.find("overtimes", "id", applied.get("id")));
    }

    @Test
    public void adminApprovesRejectsAndSeesStatistics() {
        driver.login("admin", "123456");
        driver.start("AdminExtraWorkActivity", null);
        assertEquals(View.VISIBLE, row("rv_list", 0).findViewById(R.id.iv_canhandle).getVisibility());
        driver.run("row rv_list 0; row rv_list 1");
        assertEquals("审核通过", cell("rv_list", 0, R.id.tv_status));
        assertEquals(View.INVISIBLE, row("rv_list", 0).findViewById(R.id.iv_canhandle).getVisibility());
        driver.run("row rv_list 2; row rv_list 4");
        assertEquals("审核未通过", cell("rv_list", 2, R.id.tv_status));
        assertEquals("审核未通过", driver.server.find("overtimes", "id", 2).getString("status"));

        driver.run("menu statistics; click rl_start_time; date 2024-10-31; click rl_end_time; date 2024-10-01");
        assertEquals("不合理的日期，请重新选择！", driver.lastToast());
        driver.run("click rl_start_time; date 2024-09-01; click rl_end_time; date 2024-10-31");
        // the header row, then one row per teacher with approved overtime in the range
        assertEquals(3, rows("rv_result"));
        assertEquals("王老师", cell("rv_result", 1, R.id.tv_name));
        assertEquals("4小时", cell("rv_result", 1, R.id.tv_duration));
        assertEquals("2小时", cell("rv_result", 2, R.id.tv_duration));
        assertEquals("1次", cell("rv_result", 2, R.id.tv_times));
    }

    /** A meeting of today that the teacher is invited to (a meeting's sign-in is open on its day). */
    private JSONObject todaysMeeting() {
        JSONObject meeting = new JSONObject().fluentPut("id", 9).fluentPut("publisher", "李校长").fluentPut("title", "安全工作会")
                .fluentPut("start_time", today() + " 16:00").fluentPut("teacher_ids", "3,4").fluentPut("code", "c9");
        driver.server.list("conferences").add(meeting);
        return meeting;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    private JSONObject meeting(int index) {
        return driver.server.list("conferences").getJSONObject(index - 1);
    }

    private String dialogMessage() {
        return ((TextView) driver.topDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private int rows(String listId) {
        RecyclerView list = (RecyclerView) driver.view(listId);
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            int type = list.getAdapter().getItemViewType(i);
            rows += type == 0x222 || type == 0x555 ? 0 : 1;
        }
        return rows;
    }

    private View row(String listId, int position) {
        RecyclerView list = (RecyclerView) driver.view(listId);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private String cell(String listId, int position, int id) {
        return ((TextView) row(listId, position).findViewById(id)).getText().toString();
    }

    /** The text drawn on a round badge. */
    private static String badge(View view) throws Exception {
        Field text = view.getClass().getDeclaredField("mText");
        text.setAccessible(true);
        return (String) text.get(view);
    }
}
