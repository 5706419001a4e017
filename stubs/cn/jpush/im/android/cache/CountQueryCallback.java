// Stands in for the JMessage SDK's CountQueryCallback (not served): the count that a COUNT query's cursor holds.
package cn.jpush.im.android.cache;

import android.database.Cursor;

import cn.jpush.im.android.task.Task;
import cn.jpush.im.android.task.TaskFunction;

final class CountQueryCallback implements TaskFunction<Cursor, Integer> {
    @Override
    public Integer then(Task<Cursor> task) {
        Cursor cursor = task.getResult();
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
