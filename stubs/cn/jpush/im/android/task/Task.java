// Stands in for the JMessage SDK's Task (not served; also named tasks.Task, async.Task): a later result, with continuations on an executor.
package cn.jpush.im.android.task;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class Task<T> {
    public static final Executor UI_THREAD_EXECUTOR = command -> new Handler(Looper.getMainLooper()).post(command);
    public static final Executor BACKGROUND_EXECUTOR = ThreadPools.newExecutor();
    private static final Executor IMMEDIATE = Runnable::run;
    private final List<Runnable> continuations = new ArrayList<>();
    private boolean done;
    private T result;

    public static <T> Task<T> forResult(T value) {
        Task<T> task = new Task<>();
        task.finish(value);
        return task;
    }

    public static <T> Task<T> call(Callable<T> callable, Executor executor) {
        Task<T> task = new Task<>();
        executor.execute(() -> task.finish(run(callable)));
        return task;
    }

    public static <T> Task<T> runInBackground(Callable<T> callable) {
        return call(callable, BACKGROUND_EXECUTOR);
    }

    private static <T> T run(Callable<T> callable) {
        try {
            return callable.call();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void finish(T value) {
        List<Runnable> pending;
        synchronized (this) {
            result = value;
            done = true;
            pending = new ArrayList<>(continuations);
            continuations.clear();
        }
        for (Runnable continuation : pending) {
            continuation.run();
        }
    }

    public synchronized T getResult() {
        return result;
    }

    public <R> Task<R> continueWith(TaskFunction<T, R> function) {
        return continueWith(function, IMMEDIATE);
    }

    public <R> Task<R> continueWith(TaskFunction<T, R> function, Executor executor) {
        Task<R> next = new Task<>();
        Runnable continuation = () -> executor.execute(() -> next.finish(run(() -> function.then(this))));
        synchronized (this) {
            if (!done) {
                continuations.add(continuation);
                return next;
            }
        }
        continuation.run();
        return next;
    }

    public <R> Task<R> continueWithTask(TaskFunction<T, Task<R>> function) {
        return continueWithTask(function, IMMEDIATE);
    }

    public <R> Task<R> continueWithTask(TaskFunction<T, Task<R>> function, Executor executor) {
        Task<R> next = new Task<>();
        continueWith(task -> {
            Task<R> inner = function.then(task);
            if (inner == null) {
                next.finish(null);
            } else {
                inner.continueWith(done -> next.finishWith(done.getResult()));
            }
            return null;
        }, executor);
        return next;
    }

    private Void finishWith(T value) {
        finish(value);
        return null;
    }
}
