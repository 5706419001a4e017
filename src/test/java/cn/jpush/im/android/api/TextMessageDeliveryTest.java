package cn.jpush.im.android.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A text sent by one account lands in the other account's conversation, unread, and the send answers 0 on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class TextMessageDeliveryTest {
    private static final String APP_KEY = "YOUR_JMESSAGE_APP_KEY";

    @Test
    public void textReachesTheOtherAccount() {
        JMessageClient.init(RuntimeEnvironment.getApplication());
        JMessageClient.register("teacher_21", "teacher_21", null);
        JMessageClient.register("student_22", "student_22", null);
        JMessageClient.login("teacher_21", "teacher_21", null);
        Message msg = Conversation.createSingleConversation("student_22", APP_KEY).createSendTextMessage("明天交作业");
        int[] answer = {-1};
        Thread[] thread = {null};
        msg.setOnSendCompleteCallback(new BasicCallback() {
            @Override
            public void gotResult(int code, String desc) {
                answer[0] = code;
                thread[0] = Thread.currentThread();
            }
        });
        JMessageClient.sendMessage(msg);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, answer[0]);
        assertEquals(Looper.getMainLooper().getThread(), thread[0]);
        JMessageClient.logout();

        JMessageClient.login("student_22", "student_22", null);
        Conversation conv = Conversation.createSingleConversation("teacher_21", APP_KEY);
        List<Message> messages = conv.getAllMessage();
        assertEquals(1, messages.size());
        assertEquals(MessageDirect.receive, messages.get(0).getDirect());
        assertEquals("明天交作业", ((TextContent) messages.get(0).getContent()).getText());
        assertEquals(1, conv.getUnReadMsgCnt());
    }
}
