// Stands in for the JMessage SDK's event bus (not served): calls receivers' onEvent(X) on a background thread, onEventMainThread(X) on the main one.
package cn.jpush.im.android.eventbus;

import cn.jpush.im.android.task.Task;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public class EventBus {
    private static final EventBus instance = new EventBus();
    private final List<Object> receivers = new CopyOnWriteArrayList<>();

    public static EventBus getDefault() {
        return instance;
    }

    public void register(Object receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregister(Object receiver) {
        receivers.remove(receiver);
    }

    public void post(Object event) {
        for (Object receiver : receivers) {
            for (Method method : receiver.getClass().getMethods()) {
                Executor executor = method.getName().equals("onEvent") ? Task.BACKGROUND_EXECUTOR
                        : method.getName().equals("onEventMainThread") ? Task.UI_THREAD_EXECUTOR : null;
                if (executor != null && method.getParameterTypes().length == 1 && method.getParameterTypes()[0].isInstance(event)) {
                    executor.execute(() -> {
                        try {
                            method.invoke(receiver, event);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            }
        }
    }
}
