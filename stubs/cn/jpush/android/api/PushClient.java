// Stands in for the JPush SDK's PushClient (cn.jpush.android.api), not served: server commands can't be had, plain stand-in.
package cn.jpush.android.api;

public final class PushClient {
    private static final PushClient instance = new PushClient();
    public static PushClient getInstance() { return instance; }
    public void handleCommand(android.content.Context c) {}
}
