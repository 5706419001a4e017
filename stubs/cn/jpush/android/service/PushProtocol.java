// Stands in for the JPush SDK's native protocol (cn.jpush.android.service.PushProtocol, JNI), not served: no server, nothing is sent.
package cn.jpush.android.service;

public final class PushProtocol {
    public static int HbJPush(long handle, Long rid, int sid, long uid, short serial) { return -1; }
    public static int IMProtocol(long handle, byte[] packet, int timeout) { return -1; }
    public static int TagAlias(long handle, Long seq, int sid, long uid, String appKey, String tagAlias) { return -1; }
}
