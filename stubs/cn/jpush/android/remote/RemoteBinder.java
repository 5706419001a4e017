// Stands in for the JPush SDK's binder base (cn.jpush.android.remote.RemoteBinder), not served: the service's binder, PushAction.Remote.
package cn.jpush.android.remote;

import android.os.Binder;

import cn.jpush.android.PushAction;

public abstract class RemoteBinder extends Binder implements PushAction.Remote {
}
