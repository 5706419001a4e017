package com.telnozo.intellicloudschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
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

/** The notice and message-centre jobs, driven through the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {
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
    public void teacherNoticesPageRefreshAndOpenAttachment() {
        driver.login("teacher", "123456");
        driver.start("TeacherNoticeActivity", null);
        assertEquals(8, rows());
        driver.run("scroll country_lvcountry");
        assertEquals(10, rows());
        assertEquals("开学工作会", cell(9, R.id.title));
        driver.run("refresh country_lvcountry");
        assertEquals("刷新成功", driver.lastToast());
        assertEquals(8, rows());

        driver.run("row country_lvcountry 1");
        assertEquals("期中考试安排", driver.text("tv_title"));
        assertEquals("发布人：李校长", driver.text("tv_publisher"));
        driver.run("click tv_attachment_name");
        assertTrue(driver.current() instanceof AttachmentPreviewActivity);
        assertEquals("期中考试安排.docx\n87B", driver.text("tv_attachment_info"));
        // a format the preview can't show is refused on the detail screen
        driver.run("back; back; row country_lvcountry 6; click tv_attachment_name");
        assertEquals("该格式文件无法预览", driver.lastToast());
        assertTrue(driver.current() instanceof TeacherNoticeDetailActivity);
    }

    @Test
    public void adminSendsNoticeTeacherSeesIt() {
        driver.login("admin", "123456");
        driver.start("SchoolNotice_Activity", null);
        assertEquals(10, rows());
        driver.run("menu nav_add; menu done");
        assertEquals("请填写标题", driver.lastToast());
        driver.run("type et_notice_title 运动会安排; click rl_notice_type; row lv_single_select 0; menu done");
        assertEquals("请选择接收人", driver.lastToast());
        driver.run("click rl_notice_receiver; row lv_multi_select 0; row lv_multi_select 2; menu done; menu done");
        assertEquals("请填写通知内容", driver.lastToast());
        driver.run("type et_notice_content 周五举行秋季运动会; menu done");

        assertTrue(driver.current() instanceof SchoolNotice_Activity);
        // the list reloads its first page, the new notice on top
        assertEquals("运动会安排", cell(0, R.id.title));
        JSONArray notices = driver.server.list("notices");
        JSONObject sent = notices.getJSONObject(notices.size() - 1);
        assertEquals("3,5", sent.getString("receiver_ids"));
        assertEquals("学校通知", sent.getString("notice_type"));

        driver.login("teacher", "123456");
        driver.start("TeacherNoticeActivity", null);
        assertEquals("运动会安排", cell(0, R.id.title));
        driver.run("row country_lvcountry 0");
        assertEquals("无", driver.text("tv_attachment_name"));
    }

    @Test
    public void messageCentreListsOpensAndDeletes() {
        driver.login("teacher", "123456");
        Bundle type = AppDriver.extras("type=i:1");
        driver.start("MessageDetailActivity", type);
        ListView centre = (ListView) driver.view("lv_msg_detail");
        assertEquals(10, centre.getCount());
        driver.run("row lv_msg_detail 1");
        assertEquals("教案检查表.pdf", driver.text("tv_attachment_name"));
        driver.run("back; hold lv_msg_detail 0; row lv_msg_detail 1; row lv_msg_detail 2; click delete");
        assertEquals(8, centre.getCount());
        // deleted ones stay deleted; a notice sent since then arrives, unread, as does the leave category
        driver.server.list("notices").add(new JSONObject().fluentPut("id", 11).fluentPut("title", "新通知").fluentPut("intro", "内容")
                .fluentPut("publish_time", "2024-10-30 09:00").fluentPut("notice_type", "学校通知").fluentPut("publisher", "李校长")
                .fluentPut("attachment_name", "").fluentPut("attachment_url", "").fluentPut("receiver_ids", "3"));
        driver.run("back");
        driver.start("MessageDetailActivity", type);
        centre = (ListView) driver.view("lv_msg_detail");
        assertEquals(9, centre.getCount());
        driver.start("MessageDetailActivity", AppDriver.extras("type=i:3"));
        driver.run("row lv_msg_detail 0");
        assertEquals("状态：通过", driver.text("tv_status"));
    }

    private ListView list() {
        return (ListView) driver.view("country_lvcountry");
    }

    private int rows() {
        return list().getAdapter().getCount() - list().getFooterViewsCount();
    }

    private String cell(int position, int id) {
        return ((TextView) list().getAdapter().getView(position, null, list()).findViewById(id)).getText().toString();
    }
}
