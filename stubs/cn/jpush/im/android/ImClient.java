// Stands in for the JMessage SDK's global context holder (not served; also named ImGlobal.AppContext and AppContext.context, whose callers now point here).
package cn.jpush.im.android;

import android.content.Context;

public final class ImClient {
    /** The application context that JMessageClient.init was given; null before. */
    public static Context AppContext;
}
