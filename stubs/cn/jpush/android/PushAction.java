// Stands in for the JPush SDK's global state (cn.jpush.android.PushAction), not served.
package cn.jpush.android;

import android.content.Context;
import android.os.RemoteException;

public class PushAction {
    public static String appKey;
    public static long uid;
    public static int iconResId;
    public static String intentCategory;
    public static Object sdkState;
    public static boolean serviceCreated;
    public static boolean shouldWakeOthers;
    public static Remote remoteService;
    /** The application context JPushInterface.init ran for; null before. */
    public static Context context;

    /** The remote push service's settings and notification-id queue. */
    public interface Remote {
        void setInt(String name, int value) throws RemoteException;
        void setLong(String name, long value) throws RemoteException;
        void setString(String name, String value) throws RemoteException;
        void setBoolean(String name, boolean value) throws RemoteException;
        int getInt(String name, int def) throws RemoteException;
        long getLong(String name, long def) throws RemoteException;
        String getString(String name, String def) throws RemoteException;
        boolean getBoolean(String name, boolean def) throws RemoteException;
        int queryState() throws RemoteException;
        boolean queryStateFor(int id) throws RemoteException;
        int queryCount() throws RemoteException;
        boolean queryFlag(int id) throws RemoteException;
    }

    /** Whether the SDK was initialised (JPushInterface.init) for this context's application. */
    public static boolean init(Context c) {
        return context != null && context == c.getApplicationContext();
    }
}
