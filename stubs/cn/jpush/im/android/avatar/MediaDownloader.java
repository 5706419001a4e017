// Stands in for the JMessage SDK's MediaDownloader (not served): in process a message's media file is already local.
package cn.jpush.im.android.avatar;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.MediaContent;
import cn.jpush.im.android.conversation.MessageImpl;
import cn.jpush.im.android.task.Task;

import java.io.File;

public class MediaDownloader {
    public void downloadImage(MessageImpl message, DownloadCompletionCallback callback) {
        downloadVoice(message, callback);
    }

    public void downloadVoice(MessageImpl message, DownloadCompletionCallback callback) {
        File file = new File(((MediaContent) message.getContent()).getLocalPath());
        (callback.isRunInUIThread() ? Task.UI_THREAD_EXECUTOR : Task.BACKGROUND_EXECUTOR)
                .execute(() -> callback.onComplete(file.isFile() ? 0 : 871101, file.isFile() ? "Success" : "file not found", file));
    }
}
