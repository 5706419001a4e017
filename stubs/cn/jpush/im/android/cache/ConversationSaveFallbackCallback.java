// Stands in for the JMessage SDK's ConversationSaveFallbackCallback (not served): whether the conversation row was inserted.
package cn.jpush.im.android.cache;

import cn.jpush.im.android.task.Task;
import cn.jpush.im.android.task.TaskFunction;

final class ConversationSaveFallbackCallback implements TaskFunction<Long, Boolean> {
    ConversationSaveFallbackCallback(ConversationSaveCallback callback) {
    }

    @Override
    public Boolean then(Task<Long> task) {
        return task.getResult() != null && task.getResult() > 0L;
    }
}
