// Stands in for the JMessage SDK's CreateGroupCallback (not served).
package cn.jpush.im.android.api.callback;

import cn.jpush.im.api.BasicCallback;

public abstract class CreateGroupCallback extends BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage, long groupId);
}
