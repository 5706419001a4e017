// Stands in for the JMessage SDK's GetUserInfoTask (not served): fetches a user's profile from the in-process account store.
package cn.jpush.im.android.tasks;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;

public class GetUserInfoTask {
    private final String userName, appKey;
    private final GetUserInfoCallback callback;

    public GetUserInfoTask(String userName, String appKey, GetUserInfoCallback callback, boolean a, boolean b) {
        this.userName = userName;
        this.appKey = appKey;
        this.callback = callback;
    }

    public void execute() {
        if (callback != null) {
            JMessageClient.getUserInfo(userName, appKey, callback);
        }
    }
}
