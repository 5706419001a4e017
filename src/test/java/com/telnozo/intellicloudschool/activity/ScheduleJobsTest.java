package com.telnozo.intellicloudschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telnozo.intellicloudschool.AppDriver;
import com.telnozo.intellicloudschool.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The timetable, exchange and substitution jobs, driven through the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobsTest {
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver();
        driver.print = false;
        // a Wednesday in the term's tenth week (an even one): none of the seeded exchanges falls in it
        driver.server.data.put("today", "2024-11-06");
    }

    @After
    public void tearDown() {
        driver.server.stop();
    }

    @Test
    public void timetableShowsOddAndEvenWeeks() {
        // a Sunday, the last day of the term's first (odd) week
        driver.server.data.put("today", "2024-09-08");
        driver.login("teacher", "123456");
        driver.start("ScheduleActivity", null);
        assertEquals("周一 2", text("tv_monday"));
        assertEquals("美术 二年级(1)班", cell(3, 2));
        assertEquals("", cell(4, 4));
        driver.run("menu next_week");
        assertEquals("周一 9", text("tv_monday"));
        assertEquals("", cell(3, 2));
        assertEquals("美术 二年级(1)班", cell(4, 4));

        // the class's timetable, the same odd week
        driver.start("ScheduleExchangeApplyActivity", AppDriver.extras("class_id=i:3,class_name=二年级(1)班"));
        assertEquals("美术 王老师", cell(3, 2));
        assertEquals("", cell(4, 4));

        // a term that starts on a Sunday has its first week from the Monday before, so this is its second (even) week
        driver.server.data.put("term_start", "2024-09-01");
        driver.start("ScheduleActivity", null);
        assertEquals("", cell(3, 2));
        assertEquals("美术 二年级(1)班", cell(4, 4));
        driver.start("ScheduleExchangeApplyActivity", AppDriver.extras("class_id=i:3,class_name=二年级(1)班"));
        assertEquals("", cell(3, 2));
        assertEquals("美术 王老师", cell(4, 4));
    }

    @Test
    public void exchangeAppliedAgreedApprovedAndDeleted() {
        driver.login("teacher", "123456");
        driver.start("ScheduleExchangeActivity", null);
        driver.run("menu nav_add; row lv_class_select 0; click bt_exchange");
        assertEquals("请先选择调课课程", driver.lastToast());
        driver.run("click 语文 王老师; click 美术 李校长; click bt_exchange; type dialog 第一节有公开课; dialog 确定");
        assertEquals("2024-11-04第一节", row(0, R.id.tv_time_one));
        assertEquals("美术|李校长", row(0, R.id.tv_course_two));
        assertEquals("已申请", row(0, R.id.tv_status));

        driver.login("admin", "123456");
        driver.start("ScheduleExchangeActivity", null);
        assertEquals("未处理", row(0, R.id.tv_status));
        driver.run("row lv_exchange 0");
        assertEquals("申请原因: 第一节有公开课", text("reason"));
        driver.run("click agree");
        assertEquals("已同意", text("tv_status"));
        driver.start("ScheduleExchangeAdminActivity", null);
        driver.run("row lv_exchange 0; click agree");
        assertEquals("已批准", text("tv_status"));

        driver.login("teacher", "123456");
        driver.start("ScheduleActivity", null);
        assertEquals("", cell(1, 1));
        assertEquals("语文 一年级(1)班", cell(3, 5));
        driver.start("ScheduleExchangeActivity", null);
        assertEquals("已批准", row(0, R.id.tv_status));
        driver.run("row lv_exchange 0");
        assertFalse(hasMenu(R.id.revert));
        // the seeded pending one
        driver.run("back; row lv_exchange 1; menu revert; dialog 确定");
        assertNull(driver.server.find("exchanges", "id", 2));
    }

    @Test
    public void substitutionAppliedAgreedApprovedAndRevoked() {
        driver.login("teacher", "123456");
        driver.start("ScheduleTakeActivity", null);
        driver.run("menu nav_add; click submit");
        assertEquals("请选择课程", driver.lastToast());
        driver.run("click choose_schedule; click 语文 一年级(1)班; click take_teacher_list; row take_teacher 1; click submit");
        assertEquals("请选择审核人", driver.lastToast());
        driver.run("click approve_teacher_list; row take_teacher 1; type reason 外出开会; click submit");
        assertEquals("一年级(1)班 2024-11-04 第一节 语文", row(0, R.id.tv_lesson));
        assertEquals("待代课老师同意", row(0, R.id.tv_status));

        driver.login("admin", "123456");
        driver.start("ScheduleTakeActivity", null);
        driver.run("row lv_schedule_take 0; click reject");
        assertEquals("请输入审核理由", driver.lastToast());
        driver.run("click agree");
        assertEquals("待管理员审核", row(0, R.id.tv_status));
        driver.start("ScheduleTakeActivity", AppDriver.extras("admin=b:true"));
        driver.run("row lv_schedule_take 0; type reason 同意; click agree");
        assertEquals("管理员已同意", row(0, R.id.tv_status));
        assertEquals("同意", driver.server.find("course_substitutes", "status", 3).getString("reply_content"));

        // the teacher revokes the seeded one that waits for the admin
        driver.login("teacher", "123456");
        driver.start("ScheduleTakeActivity", null);
        driver.run("row lv_schedule_take 2; menu revert; dialog 确定");
        assertNull(driver.server.find("course_substitutes", "id", 1));
        assertEquals(2, list().getCount() - 1);
    }

    @Test
    public void adminArrangesSubstitution() {
        driver.login("admin", "123456");
        driver.start("ScheduleTakeActivity", AppDriver.extras("admin=b:true"));
        driver.run("menu nav_add; click choose_schedule");
        assertEquals("请选择课程老师", driver.lastToast());
        driver.run("click subject_teacher_list; row take_teacher 2; click submit");
        assertEquals("请选择课程", driver.lastToast());
        driver.run("click choose_schedule; click 语文 一年级(2)班; click submit");
        assertEquals("请选择代课老师", driver.lastToast());
        driver.run("click take_teacher_list; row take_teacher 3; click submit");
        assertTrue(driver.current() instanceof ScheduleTakeActivity);
        assertEquals("王老师 → 张老师", row(0, R.id.tv_teachers));
        assertEquals("管理员已同意", row(0, R.id.tv_status));

        driver.login("teacher", "123456");
        driver.start("ScheduleTakeActivity", null);
        assertEquals("一年级(2)班 2024-11-04 第二节 语文", row(0, R.id.tv_lesson));
        assertEquals("管理员已同意", row(0, R.id.tv_status));
    }

    @Test
    public void teacherPickerIndexesByPinyin() {
        for (int i = 0; i < 30; i++) {
            driver.server.list("teachers").add(new JSONObject().fluentPut("id", 100 + i).fluentPut("name", "徐老师" + i)
                    .fluentPut("phone", "").fluentPut("pinyin_of_name", "xulaoshi"));
        }
        driver.login("teacher", "123456");
        driver.start("ScheduleTakeTeacherActivity", null);
        ListView list = (ListView) driver.view("take_teacher");
        assertEquals("陈老师", ((TextView) list.getChildAt(0).findViewById(R.id.teacher_name)).getText().toString());
        View bar = driver.view("sidrbar");
        assertEquals(View.VISIBLE, bar.getVisibility());
        // a touch on the bar's "W" (the 23rd of its 27 letters) jumps to 王老师
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 22.5f / 27, 0));
        driver.run("wait 100");
        assertEquals(2, list.getFirstVisiblePosition());
    }

    private String text(String id) {
        return ((TextView) driver.view(id)).getText().toString().replace('\n', ' ');
    }

    /** The timetable cell of a row (periods by time, from 1) and a column (Monday 1 … Sunday 7), as printed. */
    private String cell(int period, int day) {
        ViewGroup row = (ViewGroup) ((ViewGroup) driver.view("tb_schedule_body")).getChildAt(period - 1);
        return ((TextView) ((ViewGroup) row.getChildAt(0)).getChildAt(day)).getText().toString().replace('\n', ' ');
    }

    private ListView list() {
        View takes = driver.current().findViewById(R.id.lv_schedule_take);
        return (ListView) (takes != null ? takes : driver.view("lv_exchange"));
    }

    private String row(int position, int id) {
        View row = ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter().getView(position, null, list());
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private boolean hasMenu(int id) {
        Menu menu = new PopupMenu(driver.app, null).getMenu();
        driver.current().onCreateOptionsMenu(menu);
        return menu.findItem(id) != null;
    }
}
