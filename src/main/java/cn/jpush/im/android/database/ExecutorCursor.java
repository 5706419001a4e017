/*
 * Hands an Android Cursor's close to an Executor through Task.call and forwards every other Cursor
 * method unchanged to the wrapped cursor. The constructor is private, so instances come only from
 * the static wrap method. On API level 14 and above, wrap returns the given cursor itself and
 * builds no wrapper. The wrapper holds only the cursor and executor references, so position,
 * columns, observers and extras all live in the wrapped cursor.
 */
package cn.jpush.im.android.database;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import cn.jpush.im.android.task.Task;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

// API 14 以下的 Cursor 包装，close 交给 Executor 执行
final class ExecutorCursor implements Cursor {
    /**
     * Target of every forwarded call, including the deferred close; set once in the constructor.
     */
    private Cursor cursor;
    /**
     * Passed to Task.call when closing; the wrapper never shuts it down.
     */
    private Executor executor;

    /**
     * Private, so the API-level check in wrap cannot be bypassed.
     */
    private ExecutorCursor(Cursor cursor, Executor executor) {
        this.cursor = cursor;
        this.executor = executor;
    }

    /**
     * Chooses by the running SDK level: on SDK_INT 19 the caller gets the same object back, and on
     * SDK_INT 10 it gets an ExecutorCursor around it. Neither argument is checked for null.
     */
    public static Cursor wrap(Cursor cursor, Executor executor) {
        if (Build.VERSION.SDK_INT >= 14) {
            return cursor;
        } else {
            return new ExecutorCursor(cursor, executor);
        }
    }

    @Override
    public final void close() {
        // The wrapped close runs inside a Callable given to Task.call with the stored executor, so
        // that executor, not the caller, decides which thread closes the cursor.
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                cursor.close();
                // Callable<Void> must return a value, so null stands for no result.
                return null;
            }
        }, executor);
    }

    @Override
    public final void copyStringToBuffer(int index, CharArrayBuffer buffer) {
        cursor.copyStringToBuffer(index, buffer);
    }

    @Override
    @Deprecated
    public final void deactivate() {
        // Deprecated in the Cursor interface but still forwarded, because the wrapper must
        // implement the whole interface; requery is kept for the same reason.
        cursor.deactivate();
    }

    @Override
    public final byte[] getBlob(int columnIndex) {
        return cursor.getBlob(columnIndex);
    }

    @Override
    public final int getColumnCount() {
        return cursor.getColumnCount();
    }

    @Override
    public final int getColumnIndex(String columnName) {
        return cursor.getColumnIndex(columnName);
    }

    @Override
    public final int getColumnIndexOrThrow(String columnName) throws IllegalArgumentException {
        return cursor.getColumnIndexOrThrow(columnName);
    }

    @Override
    public final String getColumnName(int columnIndex) {
        return cursor.getColumnName(columnIndex);
    }

    @Override
    public final String[] getColumnNames() {
        return cursor.getColumnNames();
    }

    @Override
    public final int getCount() {
        return cursor.getCount();
    }

    @Override
    public final double getDouble(int columnIndex) {
        return cursor.getDouble(columnIndex);
    }

    @Override
    public final Bundle getExtras() {
        return cursor.getExtras();
    }

    @Override
    public final void setExtras(Bundle extras) {
        cursor.setExtras(extras);
    }

    @Override
    public final float getFloat(int columnIndex) {
        return cursor.getFloat(columnIndex);
    }

    @Override
    public final int getInt(int columnIndex) {
        return cursor.getInt(columnIndex);
    }

    @Override
    public final long getLong(int columnIndex) {
        return cursor.getLong(columnIndex);
    }

    @Override
    @TargetApi(19)
    public final Uri getNotificationUri() {
        // TargetApi only quiets the lint API-level check, and the call is forwarded as is. Because
        // wrap builds this class only below API 14, this always runs on a platform older than the
        // annotated level 19.
        return cursor.getNotificationUri();
    }

    @Override
    public final int getPosition() {
        return cursor.getPosition();
    }

    @Override
    public final short getShort(int columnIndex) {
        return cursor.getShort(columnIndex);
    }

    @Override
    public final String getString(int columnIndex) {
        return cursor.getString(columnIndex);
    }

    @Override
    @TargetApi(11)
    public final int getType(int columnIndex) {
        // As with getNotificationUri, the level 11 annotation does not guard the call at runtime.
        return cursor.getType(columnIndex);
    }

    @Override
    public final boolean getWantsAllOnMoveCalls() {
        return cursor.getWantsAllOnMoveCalls();
    }

    @Override
    public final boolean isAfterLast() {
        return cursor.isAfterLast();
    }

    @Override
    public final boolean isBeforeFirst() {
        return cursor.isBeforeFirst();
    }

    @Override
    public final boolean isClosed() {
        // Reads the wrapped cursor directly, so if the executor has not yet run the close task,
        // this can still return false after close has returned.
        return cursor.isClosed();
    }

    @Override
    public final boolean isFirst() {
        return cursor.isFirst();
    }

    @Override
    public final boolean isLast() {
        return cursor.isLast();
    }

    @Override
    public final boolean isNull(int columnIndex) {
        return cursor.isNull(columnIndex);
    }

    @Override
    public final boolean move(int offset) {
        return cursor.move(offset);
    }

    @Override
    public final boolean moveToFirst() {
        return cursor.moveToFirst();
    }

    @Override
    public final boolean moveToLast() {
        return cursor.moveToLast();
    }

    @Override
    public final boolean moveToNext() {
        return cursor.moveToNext();
    }

    @Override
    public final boolean moveToPosition(int position) {
        return cursor.moveToPosition(position);
    }

    @Override
    public final boolean moveToPrevious() {
        return cursor.moveToPrevious();
    }

    @Override
    public final void registerContentObserver(ContentObserver observer) {
        cursor.registerContentObserver(observer);
    }

    @Override
    public final void registerDataSetObserver(DataSetObserver observer) {
        cursor.registerDataSetObserver(observer);
    }

    @Override
    @Deprecated
    public final boolean requery() {
        return cursor.requery();
    }

    @Override
    public final Bundle respond(Bundle extras) {
        return cursor.respond(extras);
    }

    @Override
    public final void setNotificationUri(ContentResolver cr, Uri uri) {
        cursor.setNotificationUri(cr, uri);
    }

    @Override
    public final void unregisterContentObserver(ContentObserver observer) {
        cursor.unregisterContentObserver(observer);
    }

    @Override
    public final void unregisterDataSetObserver(DataSetObserver observer) {
        cursor.unregisterDataSetObserver(observer);
    }
}
