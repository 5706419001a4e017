/*
 * Writes and reads typed settings through PushAction.remoteService, and uses LocalPrefs when that
 * field is null. Every method has the same shape. The remote call is tried first, and the
 * NullPointerException raised by a null service sends the same name and value to LocalPrefs. A
 * RemoteException takes a different path: it is only logged, so a setter stores nothing and a
 * getter returns the caller's default without consulting LocalPrefs.
 */
package cn.jpush.android.dispatch;

import android.content.Context;
import android.os.RemoteException;

import cn.jpush.android.PushAction;
import cn.jpush.android.util.LocalPrefs;
import cn.jpush.android.util.Logger;

/**
 * Reads and writes settings through the remote service, falling back to local
 * preferences when it is not bound.
 */
public final class RemotePrefsProxy {

	public static void setInt(Context context, String name, int value) {
		try {
			PushAction.remoteService.setInt(name, value);
		} catch (RemoteException e) {
			// A failed remote write is logged only; it is neither retried nor copied to
			// LocalPrefs, so the value is not stored anywhere.
			Logger.warn();
		} catch (NullPointerException e) {
			// A null remoteService throws at the call above, so the value goes to LocalPrefs under
			// the same name.
			Logger.verbose();
			LocalPrefs.setInt(context, name, value);
		}
	}
	
	public static void setLong(Context context, String name, long value) {
		try {
			PushAction.remoteService.setLong(name, value);
		} catch (RemoteException e) {
			Logger.warn();
		} catch (NullPointerException e) {
			Logger.verbose();
			LocalPrefs.setLong(context, name, value);
		}
	}

	public static void setString(Context context, String name, String value) {
		try {
			PushAction.remoteService.setString(name, value);
		} catch (RemoteException e) {
			Logger.warn();
		} 
		catch (NullPointerException e) {
			Logger.verbose();
			LocalPrefs.setString(context, name, value);
		}
	}
	
	public static void setBoolean(Context context, String name, boolean value) {
		try {
			PushAction.remoteService.setBoolean(name, value);
		} catch (RemoteException e) {
			Logger.warn();
		} 
		catch (NullPointerException e) {
			Logger.verbose();
			LocalPrefs.setBoolean(context, name, value);
		}
	}
	
	public static int getInt(Context context, String name, int defaultValue) {
		try {
			return PushAction.remoteService.getInt(name, defaultValue);
		} catch (RemoteException e) {
			Logger.warn();
		} 
		catch (NullPointerException e) {
			Logger.verbose();
			return LocalPrefs.getInt(context, name, defaultValue);
		}
		// Reached only after a RemoteException, and the default is returned without falling back
		// to LocalPrefs; for example, getInt(context, name, 5) yields 5 whatever LocalPrefs holds.
		return defaultValue;
	}
	
	public static long getLong(Context context, String name, long defaultValue) {
		try {
			return PushAction.remoteService.getLong(name, defaultValue);
		} catch (RemoteException e) {
			Logger.warn();
		} 
		catch (NullPointerException e) {
			Logger.verbose();
			return LocalPrefs.getLong(context, name, defaultValue);
		}
		return defaultValue;
	}
	
	public static String getString(Context context, String name, String defaultValue) {
		try {
			return PushAction.remoteService.getString(name, defaultValue);
		} catch (RemoteException e) {
			Logger.warn();
		} 
		catch (NullPointerException e) {
			Logger.verbose();
			return LocalPrefs.getString(context, name, defaultValue);
		}
		return defaultValue;
	}
	
	public static boolean getBoolean(Context context, String name, boolean defaultValue) {
		try {
			return PushAction.remoteService.getBoolean(name, defaultValue);
		} catch (RemoteException e) {
			Logger.warn();
		} 
		catch (NullPointerException e) {
			Logger.verbose();
			return LocalPrefs.getBoolean(context, name, defaultValue);
		}
		return defaultValue;
	}
}
