// Stands in for the JMessage SDK's TaskFunction (not served): a continuation of a Task.
package cn.jpush.im.android.task;

public interface TaskFunction<T, R> {
    R then(Task<T> task) throws Exception;
}
