// Stands in for the JPush SDK's download-condition check (cn.jpush.android.dispatch.NetworkHelper), not served.
package cn.jpush.android.dispatch;

import android.content.Context;

import cn.jpush.android.util.DeviceUtils;

public final class NetworkHelper {
    /** True when the message's network condition (type 1: needs this network type) is not met now. */
    public static boolean checkCondition(int type, String value, Context c) {
        return type == 1 && !String.valueOf(DeviceUtils.getNetworkType(c)).equals(value);
    }
}
