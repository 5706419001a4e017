// Stands in for the JPush SDK's service binder (cn.jpush.android.dispatch.ServiceBinder), not served: serves the settings and
// notification-id queue locally.
package cn.jpush.android.dispatch;

import cn.jpush.android.remote.RemoteBinder;
import cn.jpush.android.service.PushService;
import cn.jpush.android.util.LocalPrefs;

public class ServiceBinder extends RemoteBinder {
    private final PushService service;

    public ServiceBinder(PushService service) { this.service = service; }

    public void setInt(String k, int v) { LocalPrefs.setInt(service, k, v); }
    public void setLong(String k, long v) { LocalPrefs.setLong(service, k, v); }
    public void setString(String k, String v) { LocalPrefs.setString(service, k, v); }
    public void setBoolean(String k, boolean v) { LocalPrefs.setBoolean(service, k, v); }
    public int getInt(String k, int d) { return LocalPrefs.getInt(service, k, d); }
    public long getLong(String k, long d) { return LocalPrefs.getLong(service, k, d); }
    public String getString(String k, String d) { return LocalPrefs.getString(service, k, d); }
    public boolean getBoolean(String k, boolean d) { return LocalPrefs.getBoolean(service, k, d); }
    public int queryState() { return LocalStateStore.queryState(); }
    public boolean queryStateFor(int id) { return LocalStateStore.queryStateFor(id); }
    public int queryCount() { return LocalStateStore.queryCount(); }
    public boolean queryFlag(int id) { return LocalStateStore.queryFlag(id); }
}
