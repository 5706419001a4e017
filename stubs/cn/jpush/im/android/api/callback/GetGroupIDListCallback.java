// Stands in for the JMessage SDK's GetGroupIDListCallback (not served).
package cn.jpush.im.android.api.callback;

import java.util.List;
import cn.jpush.im.api.BasicCallback;

public abstract class GetGroupIDListCallback extends BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage, List<Long> groupIds);
}
