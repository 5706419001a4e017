// Stands in for the JPush SDK's local notification-id queue (cn.jpush.android.dispatch.LocalStateStore), not served.
package cn.jpush.android.dispatch;

import java.util.ArrayDeque;

public final class LocalStateStore {
    private static final ArrayDeque<Integer> ids = new ArrayDeque<>();

    /** Takes the oldest id, 0 when none. */
    public static synchronized int queryState() { Integer id = ids.poll(); return id == null ? 0 : id; }
    public static synchronized boolean queryStateFor(int id) { return ids.offer(id); }
    public static synchronized int queryCount() { return ids.size(); }
    public static synchronized boolean queryFlag(int id) { return ids.contains(id); }
}
