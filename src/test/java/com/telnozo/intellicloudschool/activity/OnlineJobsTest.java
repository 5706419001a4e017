package com.telnozo.intellicloudschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.telnozo.intellicloudschool.AppDriver;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.MsgBean;
import com.telnozo.intellicloudschool.others.MyChatActivity;
import com.telnozo.intellicloudschool.utils.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The online Q&A jobs, driven through the app's screens; the parents write through the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OnlineJobsTest {
    private static final String KEY = "YOUR_JMESSAGE_APP_KEY";
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver();
        driver.print = false;
        driver.login("teacher", "123456");
    }

    @After
    public void tearDown() {
        driver.server.stop();
    }

    @Test
    public void listShowsNewestMessageTimeAndUnread() {
        driver.im("stu_105", "teacher_3", null, "周五家长会几点开始");
        driver.im("stu_106", "teacher_3", null, "孩子今天发烧请假");
        driver.im("stu_106", "teacher_3", null, "明天能来上学");
        driver.start("OnlineAQActivity", null);
        int first = position("stu_106");
        assertTrue(first < position("stu_105"));
        assertEquals("明天能来上学", cell("lv_online", first, R.id.tv_msg_newest));
        assertEquals("2", cell("lv_online", first, R.id.tv_msg_count));
        assertTrue(cell("lv_online", first, R.id.tv_time).matches("\\d\\d:\\d\\d"));

        // an opened conversation is read; a message arriving meanwhile moves its conversation up
        driver.run("row lv_online " + first + "; back");
        driver.im("stu_105", "teacher_3", null, "另外想问下作业");
        assertTrue(position("stu_105") < position("stu_106"));
        assertEquals(View.INVISIBLE, row("lv_online", position("stu_106")).findViewById(R.id.tv_msg_count).getVisibility());
        assertEquals("2", cell("lv_online", position("stu_105"), R.id.tv_msg_count));
    }

    @Test
    public void chatSendsTextPicturesVoiceAndReloads() {
        driver.photo("a.png");
        driver.photo("b.png");
        driver.im("stu_104", "teacher_3", null, "老师好");
        driver.start("OnlineAQActivity", null);
        driver.run("row lv_online " + position("stu_104") + "; type et_content 好的，您请说; click iv_send;"
                + "click iv_img; row list 1; row list 2; click 完成(2/9); click iv_voice; hold widget_record_btn 300");
        assertEquals("录音时间太短", driver.lastToast());
        assertEquals(0, new File(FileUtil.getVoiceDir(driver.app)).list().length);
        driver.run("hold widget_record_btn 2000");
        assertEquals(1, new File(FileUtil.getVoiceDir(driver.app)).list().length);

        driver.im("stu_104", "teacher_3", null, "收到，谢谢");
        driver.run("back; back");
        driver.run("row lv_online " + position("stu_104"));
        // the voice is as long as it was held (two seconds and what the machine took on top)
        assertEquals("[0/2 老师好, 1/2 好的，您请说, 1/4 null, 1/4 null, 1/3 00:0x, 0/2 收到，谢谢]",
                rows().toString().replaceAll("00:0[23]", "00:0x"));
        assertTrue(rows().get(2) != null && new File(((MsgBean) list("list_content").getItemAtPosition(2)).getBmpContentUrl()).isFile());
        // the parent has them all, in order
        List<String> parent = new ArrayList<>();
        for (Message m : Conversation.forOwner("stu_104", "teacher_3", KEY).getAllMessage()) {
            parent.add(m.getDirect() + " " + m.getContentType());
        }
        assertEquals("[send text, receive text, receive image, receive image, receive voice, send text]", parent.toString());
    }

    @Test
    public void threadsPageShowLastMessageUnreadAndUpdate() {
        driver.im("stu_101", "teacher_3", 1, "最近作业总是拖拉");
        driver.im("stu_101", "teacher_3", 1, "请老师多提醒");
        driver.im("stu_101", "teacher_3", 2, "运动会几点集合");
        // a long press on the parent's conversation in the Q&A list opens its threads
        driver.start("OnlineAQActivity", null);
        driver.run("hold lv_online " + position("stu_101"));
        assertTrue(driver.current() instanceof TeacherConvItemActivity);
        assertEquals(18, list("lv_conv_question").getCount());
        assertEquals("请老师多提醒", cell("lv_conv_question", 0, R.id.tv_last_content));
        assertEquals("2", cell("lv_conv_question", 0, R.id.tv_msg_count));
        assertEquals("1", cell("lv_conv_question", 1, R.id.tv_msg_count));
        assertEquals("未知", cell("lv_conv_question", 2, R.id.tv_last_content));
        driver.run("scroll lv_conv_question");
        assertEquals(19, list("lv_conv_question").getCount());
        driver.run("scroll lv_conv_question");
        assertEquals("无更多可加载项", driver.lastToast());

        // the first message of a thread that had none arrives while the list shows
        driver.im("stu_101", "teacher_3", 4, "练习册找不到了");
        assertEquals("1", cell("lv_conv_question", 2, R.id.tv_msg_count));
        driver.run("row lv_conv_question 0");
        assertTrue(driver.current() instanceof MyChatActivity);
        assertEquals(2, list("list_content").getCount());
        driver.run("type et_content 好的，我会留意; click iv_send; back");
        assertEquals("好的，我会留意", cell("lv_conv_question", 0, R.id.tv_last_content));
        Message reply = Conversation.forOwner("stu_101", "teacher_3", KEY).getLatestMessage();
        assertEquals("好的，我会留意", ((TextContent) reply.getContent()).getText());
        assertEquals(1, reply.getContent().getNumberExtra("msg_extra").intValue());
        // a message of no row here reloads the first page once: a thread opened and closed then lists each question once
        driver.im("stu_102", "teacher_3", 3, "孩子今天状态好多了");
        driver.run("row lv_conv_question 1; back");
        assertEquals(18, list("lv_conv_question").getCount());
        assertEquals("运动会需要准备什么", cell("lv_conv_question", 1, R.id.tv_start_content));

        driver.start("TeacherConvItemActivity", AppDriver.extras("targetId=stu_103,targetAppKey=" + KEY + ",child_id=i:103,teacher_id=i:3"));
        assertEquals("暂无会话", ((TextView) driver.view("tv_empty")).getText().toString());
    }

    private ListView list(String id) {
        return (ListView) driver.view(id);
    }

    private View row(String listId, int position) {
        return list(listId).getAdapter().getView(position, null, list(listId));
    }

    private String cell(String listId, int position, int id) {
        TextView view = row(listId, position).findViewById(id);
        return view.getText().toString();
    }

    /** The row of the Q&A list that shows the given name. */
    private int position(String name) {
        for (int i = 0; i < list("lv_online").getCount(); i++) {
            if (name.equals(cell("lv_online", i, R.id.tv_name))) {
                return i;
            }
        }
        throw new AssertionError("no row for " + name);
    }

    /** The chat's rows as "from/type content". */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list("list_content").getCount(); i++) {
            MsgBean bean = (MsgBean) list("list_content").getItemAtPosition(i);
            rows.add(bean.getTypeFrom() + "/" + bean.getTypeMsg() + " " + bean.getContent());
        }
        return rows;
    }
}
