package cn.jpush.im.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.jpush.im.android.task.Task;
import cn.jpush.im.android.task.TaskFunction;
import cn.jpush.im.android.task.ThreadPools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * {@link android.database.sqlite.SQLiteDatabase} wrapper offering direct calls and task based calls
 * that run their database work on a single thread.
 */
public final class SQLiteSession {

    public static final ExecutorService writeExecutor = Executors.newFixedThreadPool(1);
    public static final ExecutorService taskExecutor = ThreadPools.newExecutor();

    SQLiteDatabase database;
    private int flags;

    private SQLiteSession() {
        flags = 0;
    }

    static SQLiteSession open(SQLiteOpenHelper helper) {
        SQLiteSession session = new SQLiteSession();
        session.database = (session.flags & 1) == 1 ? helper.getReadableDatabase() : helper.getWritableDatabase();

        return session;
    }

    /**
     * reset queue
     */
    public static void clearQueues() {
        ((ThreadPoolExecutor)taskExecutor).getQueue().clear();
        ((ThreadPoolExecutor)writeExecutor).getQueue().clear();
    }

    public final long insert(String table, ContentValues values) {
        return database.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public final Cursor rawQuery(String query, String[] selectionArgs) {
        return database.rawQuery(query, selectionArgs);
    }

    public final Cursor query(String tableName, String[] columns, String selection, String[] selectionArgs, String orderBy, String limit) {
        return limit != null ? database.query(tableName, columns, selection, selectionArgs, null, null, orderBy, limit) : database.query(tableName, columns, selection, selectionArgs, null, null, orderBy);
    }

    /**
     * Insert values into table, offloading result to taskExecutor.
     * Method ensures only one write is performed at time
     *
     * @param previous task to continue with
     * @param table    to insert
     * @param values   to insert
     * @return task that yields the insert result
     */
    public final Task<Long> insertAsync(final Task<Void> previous, final String table, final ContentValues values) {
        return previous.continueWith(new TaskFunction<Void, Long>() {
            @Override
            public final Long then(Task<Void> task) throws Exception {
                return insert(table, values);
            }
        }, writeExecutor).continueWithTask(new TaskFunction<Long, Task<Long>>() {
            @Override
            public final Task<Long> then(Task<Long> task) throws Exception {
                return task;
            }
        }, taskExecutor);
    }

    /**
     * Update values, offloading result to taskExecutor.
     * Method ensures only one write is performed at time
     *
     * @param previous      task to continue with
     * @param table         to update
     * @param values        to update to
     * @param whereClause   where clause, place '?' for passing arguments
     * @param whereArgs     arguments for were clause, that will replace '?' in original
     * @return task that yields whether any row was updated
     */
    public final Task<Boolean> updateAsync(final Task<Void> previous, final String table, final ContentValues values, final String whereClause, final String[] whereArgs) {
        return previous.continueWith(new TaskFunction<Void, Integer>() {
            @Override
            public final Integer then(Task<Void> task) throws Exception {
                return SQLiteSession.this.database.update(table, values, whereClause, whereArgs);
            }
        }, writeExecutor).continueWithTask(new TaskFunction<Integer, Task<Boolean>>() {
            @Override
            public final Task<Boolean> then(Task<Integer> task) throws Exception {
                return Task.forResult(Boolean.valueOf(task.getResult().intValue() > 0));
            }
        }, taskExecutor);
    }

    /**
     * Query values from db, offloading result to taskExecutor.
     * Method ensures only one write is performed at time
     * @param previous task to continue with
     * @param table to query
     * @param where where clause, place '?' for passing arguments
     * @param whereArgs array of arguments
     * @param columns columns to query
     * @param groupBy group by
     * @param having having
     * @param orderBy order by
     * @param limit max number of entries
     * @return task that yields cursor object
     */
    public final Task<Cursor> queryAsync(final Task<Void> previous, final String table, final String where, final String[] whereArgs, final String[] columns, final String groupBy, final String having, final String orderBy, final String limit) {
        return previous.continueWith(new TaskFunction<Void, Cursor>() {
            @Override
            public final Cursor then(Task<Void> task) throws Exception {
                if (limit != null) {
                    return SQLiteSession.this.database.query(table, columns, where, whereArgs, groupBy, having, orderBy, limit);
                }
                return SQLiteSession.this.database.query(table, columns, where, whereArgs, groupBy, having, orderBy);
            }
        }, writeExecutor).continueWith(new TaskFunction<Cursor, Cursor>() {
            @Override
            public final Cursor then(Task<Cursor> task) throws Exception {
                Cursor wrap = ExecutorCursor.wrap(task.getResult(), SQLiteSession.writeExecutor);
                wrap.getCount();
                return wrap;
            }
        }, writeExecutor).continueWithTask(new TaskFunction<Cursor, Task<Cursor>>() {
            @Override
            public final Task<Cursor> then(Task<Cursor> task) throws Exception {
                return task;
            }
        }, taskExecutor);
    }

    /**
     * Query values from db as raw string, offloading result to taskExecutor.
     * Method ensures only one write is performed at time
     * @param previous task to continue with
     * @param rawQuery raw query string
     * @param whereArgs array of arguments
     * @return task that yields cursor object
     */
    public final Task<Cursor> rawQueryAsync(final Task<Void> previous, final String rawQuery, final String[] whereArgs) {
        return previous.continueWith(new TaskFunction<Void, Cursor>() {
            @Override
            public final Cursor then(Task<Void> task) throws Exception {
                return SQLiteSession.this.database.rawQuery(rawQuery, whereArgs);
            }
        }, writeExecutor).continueWith(new TaskFunction<Cursor, Cursor>() {
            @Override
            public final Cursor then(Task<Cursor> task) throws Exception {
                Cursor wrap = ExecutorCursor.wrap(task.getResult(), SQLiteSession.writeExecutor);
                wrap.getCount();
                return wrap;
            }
        }, writeExecutor).continueWithTask(new TaskFunction<Cursor, Task<Cursor>>() {
            @Override
            public final Task<Cursor> then(Task<Cursor> task) throws Exception {
                return task;
            }
        }, taskExecutor);
    }

    public final void execSql(String sql) {
        database.execSQL(sql);
    }

    public final boolean isOpen() {
        return database != null && database.isOpen();
    }

    public final boolean update(String tableName, ContentValues values, String where, String[] whereArgs) {
        return database.update(tableName, values, where, whereArgs) > 0;
    }

    public final boolean delete(String tableName, String where, String[] whereArgs) {
        return database.delete(tableName, where, whereArgs) > 0;
    }

    /**
     * Delete values from database, offloading result to taskExecutor.
     * Method ensures only one write is performed at time
     *
     * @param previous task to continue with
     * @param table    table name
     * @param where    where clause, place '?' for passing arguments
     * @param whereArgs array of arguments
     * @return task that yields whether any row was deleted
     */
    public final Task<Boolean> deleteAsync(final Task<Void> previous, final String table, final String where, final String[] whereArgs) {
        return previous.continueWith(new TaskFunction<Void, Integer>() {
            @Override
            public final Integer then(Task<Void> task)
            throws Exception {
                return SQLiteSession.this.database.delete(table, where, whereArgs);
            }
        }, SQLiteSession.writeExecutor).continueWithTask(new TaskFunction<Integer, Task<Boolean>>() {
            @Override
            public final Task<Boolean> then(Task<Integer> task)
            throws Exception {
                return Task.forResult(Boolean.valueOf(task.getResult().intValue() > 0));
            }
        }, taskExecutor);
    }

    public final void beginTransaction() {
        database.beginTransaction();
    }

    public final void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public final void endTransaction() {
        if (database != null)
            database.endTransaction();
    }

    public final boolean inTransaction() {
        return database != null && database.inTransaction();
    }

    public final void close() {
        if (database != null)
            database.close();
    }
}
