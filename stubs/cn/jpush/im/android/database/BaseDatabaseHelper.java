// Stands in for the JMessage SDK's BaseDatabaseHelper (not served): an SQLiteOpenHelper at schema version 8 that opens sessions.
package cn.jpush.im.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class BaseDatabaseHelper extends SQLiteOpenHelper {
    protected BaseDatabaseHelper(Context context, String name) {
        super(context, name, null, 8);
    }

    public SQLiteSession openSession() {
        return SQLiteSession.open(this);
    }
}
