// Stands in for the JMessage SDK's GroupInfoCallback (not served). The group cache holds no groups in this process, so a result is not kept.
package cn.jpush.im.android.cache;

import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.model.GroupInfo;

class GroupInfoCallback extends GetGroupInfoCallback {
    GroupInfoCallback() {
        super(false);
    }

    @Override
    public void gotResult(int responseCode, String responseMessage, GroupInfo info) {
    }
}
