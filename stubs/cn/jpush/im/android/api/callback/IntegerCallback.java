// Stands in for the JMessage SDK's IntegerCallback (not served).
package cn.jpush.im.android.api.callback;

import cn.jpush.im.api.BasicCallback;

public abstract class IntegerCallback extends BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage, Integer value);
}
