// Stands in for the JMessage SDK's DbHelper (not served): the logged-in user's database calls, run through UserDatabaseHelper's session.
package cn.jpush.im.android.cache;

import android.content.ContentValues;
import android.database.Cursor;

import cn.jpush.im.android.ImClient;
import cn.jpush.im.android.database.SQLiteSession;
import cn.jpush.im.android.database.UserDatabaseHelper;
import cn.jpush.im.android.task.Task;

public final class DbHelper {
    private static SQLiteSession session() {
        return UserDatabaseHelper.getInstance(ImClient.AppContext).acquireDao();
    }

    public static Cursor query(String table, String[] columns, String selection, String[] args, String orderBy, String limit) {
        return session().query(table, columns, selection, args, orderBy, limit);
    }

    public static Cursor rawQuery(String sql, String[] args) {
        return session().rawQuery(sql, args);
    }

    public static Task<Cursor> rawQueryAsync(String sql, String[] args) {
        return session().rawQueryAsync(Task.forResult(null), sql, args);
    }

    public static long insert(String table, ContentValues values) {
        return session().insert(table, values);
    }

    public static Task<Long> insertAsync(String table, ContentValues values) {
        return session().insertAsync(Task.forResult(null), table, values);
    }

    public static boolean update(String table, ContentValues values, String where, String[] args) {
        return session().update(table, values, where, args);
    }

    public static Task<Boolean> updateAsync(String table, ContentValues values, String where, String[] args) {
        return session().updateAsync(Task.forResult(null), table, values, where, args);
    }

    public static boolean delete(String table, String where, String[] args) {
        return session().delete(table, where, args);
    }

    public static Task<Boolean> deleteAsync(String table, String where, String[] args) {
        return session().deleteAsync(Task.forResult(null), table, where, args);
    }

    public static void execSQL(String sql) {
        session().execSql(sql);
    }
}
