/*
 * Drains NotificationHelper's pendingQueue on its own thread, which NotificationHelper.start
 * creates. Each buffered message is passed to processMessageAsync, which does the actual work on a
 * background task. The loop ends as soon as it sees the queue empty, so messages queued after that
 * wait for the next start.
 */
package cn.jpush.im.android.common;

import cn.jpush.android.util.t;
import cn.jpush.im.android.protocol.packet.message.PendingMessage;

final class PendingMessageDispatcher implements Runnable {
    /**
     * Log prefix rebuilt once at class load by XORing each char with 31, 36, 108, 87 or 70, chosen
     * by index mod 5.
     */
    private static final String logPrefix;
    final NotificationHelper helper;

    static {
        // Decodes the XOR-obfuscated log prefix.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0: {
                    key = 31;
                    break;
                }
                case 1: {
                    key = 36;
                    break;
                }
                case 2: {
                    key = 108;
                    break;
                }
                case 3: {
                    key = 87;
                    break;
                }
                default: {
                    key = 70;
                }
            }

            chars[index] = ((char) (chars[index] ^ key));
            ++index;
        }
        while (length > index);

        logPrefix = new String(chars).intern();
    }

    PendingMessageDispatcher(NotificationHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        // Takes one message per pass and ends once isNotEmpty reports false.
        while (this.helper.pendingQueue.isNotEmpty()) {
            StringBuilder logBuilder = new StringBuilder(PendingMessageDispatcher.logPrefix);
            logBuilder.append(this.helper.pendingQueue.size);
            t.b();
            PendingMessage pendingMessage = (PendingMessage) this.helper.pendingQueue.poll();
            this.helper.processMessageAsync(pendingMessage);
        }
    }
}
