/*
 * Stores teachers' messages in one SQLite table and answers counts and lookups on it. Every query
 * filters on teacher_id, so one device can hold messages for several teachers side by side.
 * Callers must call open() before any other method, because db is null until then, and close()
 * when done. DatabaseHelper creates the table on first open and drops and recreates it when
 * DATABASE_VERSION rises. Unread rows are those whose read column holds exactly the text "false".
 * getMsgDigest combines a type query with the unread count for that type.
 */
package com.telnozo.intellicloudschool.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.telnozo.intellicloudschool.model.MsgDigestModel;

/**
 * 消息本地存储管理类
 * 功能：插入、删除、更改、查询
 */
public class DBAdapter {

    /**
     * _id is the autoincrement row key. It is separate from id, which holds the message's own ID
     * and has no unique constraint.
     */
    static final String KEY_WORD = "_id";
    static final String KEY_DESCRIPTION = "description";
    static final String KEY_TITLE = "title";
    static final String KEY_DETAIL = "detail";
    static final String KEY_ROLE = "role";
    static final String KEY_TIME = "time";
    static final String KEY_TYPE = "type";
    static final String KEY_ID = "id";
    static final String KEY_READ = "read";
    static final String KEY_TEACHER_ID = "teacher_id";

    static final String TAG = "DBAdapter";

    static final String DATABASE_NAME = "MyDB";
    static final String DATABASE_TABLE = "msg";
    /**
     * Raising this number makes onUpgrade drop the table, so all stored messages are lost.
     */
    static final int DATABASE_VERSION = 2;

    //创建表
    static final String DATABASE_CREATE =
            String.format("create table %s( %s integer primary key autoincrement," +
                            "%s text not null, %s text not null,%s text not null,%s text not null,%s text not null,%s text not null,%s text not null,%s text not null,%s text not null);",
                    DATABASE_TABLE, KEY_WORD, KEY_DESCRIPTION, KEY_TITLE, KEY_DETAIL, KEY_ROLE, KEY_TIME, KEY_TYPE, KEY_ID, KEY_READ, KEY_TEACHER_ID);
    final Context context;
    DatabaseHelper DBHelper;
    SQLiteDatabase db;

    public DBAdapter(Context ctx) {
        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
    }

    /**
     * 数据库辅助类
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                // SQL errors are printed and swallowed, so onCreate returns normally even if the
                // table was not made.
                db.execSQL(DATABASE_CREATE);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.wtf(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            //删除表
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE + ";");
            // Recreating through onCreate keeps the schema defined in one place, DATABASE_CREATE.
            onCreate(db);
        }
    }

    //关闭数据库
    public void close() {
        db.close();
        DBHelper.close();
    }

    //打开（）数据库
    public DBAdapter open() throws SQLException {
        // On first call, getWritableDatabase runs onCreate or onUpgrade as needed. Returning this
        // lets calls chain, e.g. new DBAdapter(ctx).open().getNotReadCount(t).
        db = DBHelper.getWritableDatabase();
        return this;
    }

    //插入信息
    public long insertMsg(String description, String title, String detail, String role, String time, String type, String id, String read, String teacherID) {
        ContentValues initialValues = new ContentValues();

        initialValues.put(KEY_DESCRIPTION, description);
        initialValues.put(KEY_TITLE, title);
        initialValues.put(KEY_DETAIL, detail);
        initialValues.put(KEY_ROLE, role);
        initialValues.put(KEY_TIME, time);
        initialValues.put(KEY_TYPE, type);
        initialValues.put(KEY_ID, id);
        initialValues.put(KEY_READ, read);
        initialValues.put(KEY_TEACHER_ID, teacherID);
        // Returns the new _id, or -1 when SQLite rejects the row.
        return db.insert(DATABASE_TABLE, null, initialValues);
    }

    //删除一个信息
    public boolean deleteMsg(String rowId, String teacherID) {
        // rowId is matched against _id, not the message id, and the teacher must also match. The
        // method returns true if at least one row was deleted.
        int row = db.delete(DATABASE_TABLE, KEY_WORD + "=? and " + KEY_TEACHER_ID + "=?", new String[]{rowId, teacherID});
        Log.i(TAG, "deleteMsg: " + row);
        return row > 0;
    }

    /**
     * 获取当前老师的所有信息
     *
     * @param teacherID 老师 ID
     */
    public Cursor getAllMsg(String teacherID) {
        // teacher_id is left out of the projection, so column indexes run from 0 (_id) to 8
        // (read).
        return db.query(DATABASE_TABLE, new String[]{KEY_WORD, KEY_DESCRIPTION, KEY_TITLE, KEY_DETAIL, KEY_ROLE, KEY_TIME, KEY_TYPE, KEY_ID, KEY_READ}, KEY_TEACHER_ID + "=?", new String[]{teacherID}, null, null, null);
    }

    /**
     * 根据ID获取消息
     *
     * @param id      消息 ID
     * @param teacher 老师 ID
     */
    public Cursor getMsgById(long id, String teacher) throws SQLException {
        // id is stored as text, so String.valueOf turns e.g. 42 into "42" for the comparison.
        return db.query(DATABASE_TABLE, null, KEY_ID + "=? and " + KEY_TEACHER_ID + "=?", new String[]{String.valueOf(id), teacher}, null, null, null);
    }

    /**
     * 根据 type 获取消息
     *
     * @param type    消息类型
     * @param teacher 老师 ID
     */
    public Cursor getMsgByType(String type, String teacher) throws SQLException {
        // A null projection returns all ten columns in table order. getMsgDigest relies on this
        // for indexes 1 (description) and 5 (time).
        return db.query(DATABASE_TABLE, null, KEY_TYPE + "=? and " + KEY_TEACHER_ID + "=?", new String[]{type, teacher}, null, null, null);
    }

    /**
     * 根据 type 获取 UnReadMsg 的个数
     *
     * @param type 消息类型
     */
    public int getMsgByTypeNotRead(String type, String teacher) throws SQLException {
        int msgCount = 0;
        // Counts by stepping through the cursor. A read value other than exactly "false" counts as
        // read.
        Cursor cursor = db.query(DATABASE_TABLE, null, KEY_TYPE + "=? and " + KEY_READ + "=? and " + KEY_TEACHER_ID + "=?", new String[]{type, "false", teacher}, null, null, null);
        while (cursor.moveToNext()) {
            msgCount++;
        }
        cursor.close();
        return msgCount;
    }

    /**
     * 将本地的数据转换成 msgModel
     *
     * @param type 消息类型
     */
    public MsgDigestModel getMsgDigest(String type, String teacher) {
        MsgDigestModel model = new MsgDigestModel();
        int msgCount;
        Cursor mCursor = getMsgByType(type, teacher);
        msgCount = getMsgByTypeNotRead(type, teacher);
        // No ORDER BY is given, so the digest takes whichever row SQLite returns last. With no
        // matching rows, the model is returned with none of its fields set.
        if (mCursor.moveToLast()) {
            model.setDescription(mCursor.getString(1));
            model.setTime(mCursor.getString(5));
            model.setMsgCount(msgCount);
        }
        mCursor.close();
        return model;
    }

    /**
     * 修改消息 read 字段
     *
     * @param id      消息 ID
     * @param read    已读未读状态
     * @param teacher 老师 ID
     */
    public boolean updateMsgById(long id, String read, String teacher) {
        ContentValues args = new ContentValues();
        args.put(KEY_READ, read);
        // Changes every row with this id for the teacher, whatever its type.
        return db.update(DATABASE_TABLE, args, KEY_ID + "=? and " + KEY_TEACHER_ID + "=?", new String[]{String.valueOf(id), teacher}) > 0;
    }

    /**
     * 修改消息 read 字段
     *
     * @param type    消息类型
     * @param read    已读未读状态
     * @param teacher 老师 ID
     */
    public boolean updateMsgByType(String type, String read, String teacher) {
        ContentValues args = new ContentValues();
        args.put(KEY_READ, read);
        // Sets read on all of the teacher's messages of this type at once. Returns true if any row
        // changed.
        return db.update(DATABASE_TABLE, args, KEY_TYPE + "=? and " + KEY_TEACHER_ID + "=?", new String[]{type, teacher}) > 0;
    }

    /**
     * 获取未读消息的总数
     *
     * @param teacher 老师 ID
     */
    public int getNotReadCount(String teacher) {
        int countNum = 0;
        // Counts unread messages across all types for one teacher.
        Cursor cursor = db.query(DATABASE_TABLE, null, KEY_READ + "=? and " + KEY_TEACHER_ID + "=?", new String[]{"false", teacher}, null, null, null);
        while (cursor.moveToNext()) {
            countNum++;
        }
        cursor.close();
        return countNum;
    }

    /**
     * 判断消息是否存在
     *
     * @param id      消息 ID
     * @param type    消息类型
     * @param teacher 老师 ID
     */
    public boolean isExist(String id, String type, String teacher) {
        int count = 0;
        Cursor cursor = db.query(DATABASE_TABLE, null, KEY_ID + "=? and " + KEY_TYPE + "=? and " + KEY_TEACHER_ID + "=?", new String[]{id, type, teacher}, null, null, null);
        while (cursor.moveToNext()) {
            count++;
        }
        cursor.close();
        // True when at least one row has the same id, type and teacher, so callers can check
        // before inserting a duplicate.
        return !(count == 0);
    }
}
