// Stands in for the JPush SDK's in-app message (cn.jpush.android.data.InAppMessage), not served.
package cn.jpush.android.data;

public class InAppMessage extends PushMessage2 {
    public String resourcePath;
}
