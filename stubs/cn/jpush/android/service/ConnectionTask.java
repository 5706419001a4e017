// Stands in for the JPush SDK's server connection (cn.jpush.android.service.ConnectionTask, also named ConnectionState), not served:
// the JPush server can't be had, so it never connects.
package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class ConnectionTask implements Runnable {
    /** The connection handle, 0 when not connected. */
    public static final AtomicLong connectionHandle = new AtomicLong();
    public static final AtomicBoolean heartbeatBlocked = new AtomicBoolean();

    public ConnectionTask(Context c, Handler handler) {}

    @Override
    public void run() {}

    public void close() { connectionHandle.set(0L); }
}
