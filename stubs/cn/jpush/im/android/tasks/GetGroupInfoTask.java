// Stands in for the JMessage SDK's GetGroupInfoTask (not served).
package cn.jpush.im.android.tasks;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;

public class GetGroupInfoTask {
    private final long groupId;
    private final GetGroupInfoCallback callback;

    public GetGroupInfoTask(long groupId, GetGroupInfoCallback callback, boolean a) {
        this.groupId = groupId;
        this.callback = callback;
    }

    public void execute() {
        if (callback != null) {
            JMessageClient.getGroupInfo(groupId, callback);
        }
    }
}
