// Stands in for the JMessage SDK's GetUserInfoListCallback (not served).
package cn.jpush.im.android.api.callback;

import java.util.List;
import cn.jpush.im.api.BasicCallback;

public abstract class GetUserInfoListCallback extends BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage, List<?> userInfos);
}
