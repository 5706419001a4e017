package cn.jpush.im.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A registered receiver gets onEvent on a background thread and onEventMainThread on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class MessageEventReceiverTest {
    public static class Receiver {
        final CountDownLatch background = new CountDownLatch(1);
        Thread backgroundThread, mainThread;
        String text;

        public void onEvent(MessageEvent event) {
            backgroundThread = Thread.currentThread();
            background.countDown();
        }

        public void onEventMainThread(MessageEvent event) {
            mainThread = Thread.currentThread();
            text = ((TextContent) event.getMessage().getContent()).getText();
        }
    }

    @Test
    public void receiverGetsBothEvents() throws Exception {
        JMessageClient.init(RuntimeEnvironment.getApplication());
        JMessageClient.register("teacher_31", "teacher_31", null);
        JMessageClient.register("student_32", "student_32", null);
        JMessageClient.login("teacher_31", "teacher_31", null);
        Receiver receiver = new Receiver();
        JMessageClient.registerEventReceiver(receiver);
        JMessageClient.sendMessage(Conversation.createSingleConversation("student_32", "YOUR_JMESSAGE_APP_KEY").createSendTextMessage("在吗"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(receiver.background.await(5, TimeUnit.SECONDS));
        assertNotEquals(Looper.getMainLooper().getThread(), receiver.backgroundThread);
        assertEquals(Looper.getMainLooper().getThread(), receiver.mainThread);
        assertEquals("在吗", receiver.text);
        JMessageClient.unRegisterEventReceiver(receiver);
    }
}
