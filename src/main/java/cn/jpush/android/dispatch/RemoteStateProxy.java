/*
 * Answers state queries from PushAction.remoteService, and switches to LocalStateStore when the
 * service field is null and the call throws NullPointerException. A RemoteException is logged with
 * its stack trace, and the method returns a fixed fallback without asking LocalStateStore: 0 for
 * the int queries and false for the boolean ones.
 */
package cn.jpush.android.dispatch;

import android.os.RemoteException;

import cn.jpush.android.PushAction;
import cn.jpush.android.util.Logger;

/**
 * Queries the remote service, falling back to the local store when it is not bound.
 */
public final class RemoteStateProxy {

	public static int queryState() {
		try {
			return PushAction.remoteService.queryState();
		} 
		catch (RemoteException e) {
			Logger.warn();
			e.printStackTrace();
		} 
		catch (NullPointerException e) {
			Logger.verbose();
			return LocalStateStore.queryState();
		}
		// Only a RemoteException gets here, so a result of 0 may be either a real remote answer or
		// a failed call.
		return 0;
	}
	
	public static boolean queryStateFor(int connectState) {
		try {
			return PushAction.remoteService.queryStateFor(connectState);
		} 
		catch (RemoteException e) {
			Logger.warn();
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			Logger.verbose();
			return LocalStateStore.queryStateFor(connectState);
		}
		
		return false;
	}
	
	public static int queryCount() {
		try {
			return PushAction.remoteService.queryCount();
		} 
		catch (RemoteException e) {
			Logger.warn();
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			Logger.verbose();
			return LocalStateStore.queryCount();
		}
		return 0;
	}
	
	public static boolean queryFlag(int connectState) {
		try {
			return PushAction.remoteService.queryFlag(connectState);
		} 
		catch (RemoteException e) {
			Logger.warn();
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			Logger.verbose();
			return LocalStateStore.queryFlag(connectState);
		}
		return false;
	}
}
