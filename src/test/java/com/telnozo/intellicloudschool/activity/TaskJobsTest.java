package com.telnozo.intellicloudschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telnozo.intellicloudschool.AppDriver;
import com.telnozo.intellicloudschool.R;
import com.thinkcool.circletextimageview.CircleTextImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The task jobs, each driven through the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {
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
    public void teacherTasksPageRefreshAndOpen() throws Exception {
        driver.login("teacher", "123456");
        driver.start("TeacherTaskActivity", null);
        assertEquals(10, rows());
        driver.run("scroll lv_teacher_task");
        assertEquals(12, rows());
        driver.run("scroll lv_teacher_task");
        assertEquals("无更多可加载项", driver.lastToast());
        driver.run("refresh swipe_layout");
        assertEquals("刷新成功", driver.lastToast());
        assertEquals(10, rows());
        assertEquals("未回复", badge(0));
        driver.run("scroll lv_teacher_task; row lv_teacher_task 11");
        assertEquals("提交教学计划", driver.text("tv_title"));
        assertEquals("状态：通过", driver.text("tv_reply_status"));
        assertEquals("我的回复（2024-09-12）：已提交\n附件：语文教学计划.docx", driver.text("tv_my_reply"));
    }

    @Test
    public void teacherRepliesWithFile() {
        driver.photo("听课记录.png");
        driver.login("teacher", "123456");
        driver.start("TeacherTaskActivity", null);
        driver.run("row lv_teacher_task 0; menu done");
        assertEquals("请填写回复内容", driver.lastToast());
        driver.run("type et_reply_content 已核对; click tv_add_file; row list 0; click 完成(1/9); menu done");
        assertEquals("回复成功", driver.lastToast());
        assertEquals("状态：待审核", driver.text("tv_reply_status"));
        JSONArray replies = driver.server.list("mission_replies");
        JSONObject reply = replies.getJSONObject(replies.size() - 1);
        assertEquals("12", reply.getString("mission_id"));
        assertEquals("已核对", reply.getString("reply_content"));
        assertEquals("听课记录.png", reply.getJSONArray("attachment_list").getJSONObject(0).getString("name"));

        // a reply that has passed its check can't be changed
        driver.run("back; scroll lv_teacher_task; row lv_teacher_task 11; type et_reply_content 重交; menu done");
        assertEquals("回复已审核通过，不可修改", driver.lastToast());
    }

    @Test
    public void adminCreatesChecksTeacherSees() throws Exception {
        driver.login("admin", "123456");
        driver.start("TaskManagerActivity", null);
        driver.run("menu nav_add; click rl_receiver; row lv_multi_select 0; row lv_multi_select 2; menu done; menu done");
        assertEquals("请填写任务标题", driver.lastToast());
        driver.run("type et_task_title 提交听课记录; type et_task_intro 本月听课两节; click rl_deadline; date 2027-01-10; menu done");
        assertTrue(driver.current() instanceof TaskManagerActivity);
        assertEquals("0/2", badge(0));
        driver.run("row lv_teacher_task 0");
        assertEquals("接收人：王老师,赵老师", driver.text("tv_receivers"));

        driver.login("teacher", "123456");
        driver.start("TeacherTaskActivity", null);
        driver.run("row lv_teacher_task 0; type et_reply_content 已听两节; menu done");

        driver.login("admin", "123456");
        driver.start("TaskManagerActivity", null);
        assertEquals("1/2", badge(0));
        driver.run("row lv_teacher_task 0; row lv_receiver 0; type edit 请附听课笔记");
        assertEquals("已听两节\n状态：待审核", ((TextView) driver.topDialog().findViewById(android.R.id.message)).getText().toString());
        driver.run("dialog 不通过");
        assertEquals("不通过", cell("lv_receiver", 0, R.id.tv_status));
        assertEquals("未回复", cell("lv_receiver", 1, R.id.tv_status));

        driver.login("teacher", "123456");
        driver.start("TeacherTaskActivity", null);
        assertEquals("不通过", badge(0));
        driver.run("row lv_teacher_task 0");
        assertTrue(driver.text("tv_my_reply").endsWith("不通过理由：请附听课笔记"));
    }

    private int rows() {
        ListView list = (ListView) driver.view("lv_teacher_task");
        return list.getCount() - list.getFooterViewsCount();
    }

    /** The text drawn on a row's round badge. */
    private String badge(int position) throws ReflectiveOperationException {
        ListView list = (ListView) driver.view("lv_teacher_task");
        Field text = CircleTextImageView.class.getDeclaredField("mText");
        text.setAccessible(true);
        return (String) text.get(list.getAdapter().getView(position, null, list).findViewById(R.id.TextImageView));
    }

    private String cell(String listId, int position, int id) {
        ListView list = (ListView) driver.view(listId);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
