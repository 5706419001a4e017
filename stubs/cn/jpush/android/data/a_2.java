// Stands in for the JPush SDK's obfuscated message entity (cn.jpush.android.data.a), not served.
package cn.jpush.android.data;

public class a_2 {
    public String msg, msgId, title, appId;
    public boolean h_2;
}
