package com.telnozo.intellicloudschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telnozo.intellicloudschool.AppDriver;
import com.telnozo.intellicloudschool.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The home-school message and entry/exit record jobs, driven through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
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
    public void teacherSendsMessageThatHeadsList() {
        driver.login("teacher", "123456");
        driver.start("TeacherHomeActivity", null);
        assertEquals(2, rows("lv_msg"));
        driver.run("menu nav_add; menu done");
        assertEquals("请填写标题", driver.lastToast());
        driver.run("type et_msg_title 春游通知; menu done");
        assertEquals("请选择班级", driver.lastToast());
        driver.run("click rl_msg_cls; row lv_single_select 0; click rl_parent; row lv_multi_select 1; menu done");
        assertEquals("张小明,陈浩然", driver.text("tv_parent"));
        driver.run("type et_msg_content 周五春游，请带午餐。; menu done");

        assertTrue(driver.current() instanceof TeacherHomeActivity);
        assertEquals(3, rows("lv_msg"));
        assertEquals("春游通知", cell("lv_msg", 0, R.id.tv_msg_title));
        JSONArray msgs = driver.server.list("parent_msgs");
        assertEquals("101,103", msgs.getJSONObject(msgs.size() - 1).getString("receiver_list"));
    }

    @Test
    public void teacherSeesEachReceiversStatus() {
        driver.login("teacher", "123456");
        driver.start("TeacherHomeActivity", null);
        driver.run("row lv_msg 1");
        assertEquals("运动会通知", driver.text("tv_msg_title"));
        assertEquals(3, rows("lv_msg_status"));
        assertEquals("张伟", cell("lv_msg_status", 0, R.id.tv_name));
        assertEquals("成功接收", cell("lv_msg_status", 0, R.id.tv_status));
        assertEquals("接收失败", cell("lv_msg_status", 1, R.id.tv_status));
        assertEquals("暂未返回", cell("lv_msg_status", 2, R.id.tv_status));
        // each status has its own colour
        assertEquals(driver.app.getResources().getColor(android.R.color.holo_red_light),
                status(1).getCurrentTextColor());
    }

    @Test
    public void adminSendsToTargetsAndPagesItsStatus() {
        driver.login("admin", "123456");
        driver.start("AdminHomeActivity", null);
        driver.run("menu nav_add; type et_msg_title 期末家长会; type et_msg_content 请家长准时参加。; menu done");
        assertEquals("请至少选择一组接收对象", driver.lastToast());
        driver.run("click rl_target; row lv_multi_select 1; menu done; click rl_group; row lv_multi_select 0; menu done; menu done");

        JSONArray msgs = driver.server.list("admin_parent_msgs");
        JSONObject sent = msgs.getJSONObject(msgs.size() - 1);
        assertEquals("2", sent.getString("grade_id"));
        assertEquals("1", sent.getString("group_id"));
        assertEquals("期末家长会", cell("lv_msg", 0, R.id.tv_msg_title));
        // the receivers: 二年级's two students and 家委会's three, one of them in both; two a page
        driver.run("row lv_msg 0");
        assertEquals("期末家长会", driver.text("tv_msg_title"));
        assertEquals(2, rows("lv_msg_status"));
        driver.run("swipe lv_msg_status");
        assertEquals(4, rows("lv_msg_status"));
        driver.run("swipe lv_msg_status");
        assertEquals(4, rows("lv_msg_status"));
        assertEquals("无更多可加载数据数据...", driver.lastToast());
    }

    @Test
    public void recordsByClassPagedAndSearched() {
        driver.login("admin", "123456");
        driver.start("HomeSchoolFilterActivity", AppDriver.extras("is_Admin=b:true"));
        assertEquals(3, rows("home_school_filter_lv"));
        assertEquals("二年级(1)班", cell("home_school_filter_lv", 2, R.id.home_school_filter_name));
        // a tap on the list's footer opens nothing
        driver.run("row home_school_filter_lv 3");
        assertTrue(driver.current() instanceof HomeSchoolFilterActivity);
        driver.run("row home_school_filter_lv 0");
        assertEquals(10, rows("lv_home_school"));
        // scrolled to the footer, as a finger would
        ListView records = (ListView) driver.view("lv_home_school");
        records.smoothScrollToPosition(records.getCount() - 1);
        driver.settle(Duration.ofSeconds(2));
        assertEquals(12, rows("lv_home_school"));
        driver.run("click search");
        assertEquals("请输入搜索学生姓名", driver.lastToast());
        driver.run("type home_school_search 刘思雨; click search");
        assertEquals(4, rows("lv_home_school"));
        assertEquals("13900000102", cell("lv_home_school", 0, R.id.home_school_phone));
        assertEquals("发送失败", cell("lv_home_school", 3, R.id.home_school_status));

        // a head teacher picks from the classes they head, from their own tile
        driver.login("teacher", "123456");
        driver.launch();
        driver.run("click 进出校管理");
        assertEquals(2, rows("home_school_filter_lv"));
        driver.run("row home_school_filter_lv 0");
        assertEquals("一年级(1)班", cell("lv_home_school", 0, R.id.home_school_class));
    }

    private int rows(String listId) {
        ListView list = (ListView) driver.view(listId);
        return list.getCount() - list.getFooterViewsCount();
    }

    private android.view.View row(String listId, int position) {
        ListView list = (ListView) driver.view(listId);
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter.getView(position, null, list);
    }

    private String cell(String listId, int position, int id) {
        return ((TextView) row(listId, position).findViewById(id)).getText().toString();
    }

    private TextView status(int position) {
        return (TextView) row("lv_msg_status", position).findViewById(R.id.tv_status);
    }
}
