// Stands in for the JMessage SDK's UserInfoCallback (not served): stores a fetched profile in the user cache.
package cn.jpush.im.android.cache;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.conversation.UserInfoImpl;

class UserInfoCallback extends GetUserInfoCallback {
    UserInfoCallback(String appKey) {
        super(false);
    }

    @Override
    public void gotResult(int responseCode, String responseMessage, UserInfo info) {
        if (responseCode == 0) {
            UserInfoCache.update((UserInfoImpl) info);
        }
    }
}
