/*
 * Applies schema and data changes to a SQLite database based on how old its version is, all inside
 * one transaction. A static block first fills a 13-entry string table that supplies every table
 * name, column name and SQL statement used here. The upgrade steps are cumulative: version 4 or
 * lower gets all three blocks, 5 gets the last two, 6 only the last, and 7 or higher none, though
 * the transaction is still opened and committed. The private lookup helper guards the last step,
 * whose statement runs only when the lookup finds no row.
 */
package cn.jpush.im.android.migration;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.jpush.android.PushAction;
import cn.jpush.android.util.Logger;
import cn.jpush.im.android.avatar.JsonUtil;
import cn.jpush.im.android.avatar.MessageIdQuery;

import java.util.List;

/**
 * Class performing db schema upgrades from older versions.
 */
public final class DatabaseUpgrader {

    /**
     * Filled once by the static block below; upgrade and the lookup helper read slots 0 to 12 by
     * index, so reordering the table changes which statement or name each step uses.
     */
    private final static String[] strings;
    // decodes the string table
    static {
        String[] s = new String[13];
        String currentString = "";
        int stringIndex = -1;
        int charIndex = 0;
        outer:
        while (true) {
            char[] chars = currentString.toCharArray();
            int length = chars.length;
            int position = 0;
            // strings of at most one char start with the decode step
            boolean decodeNow = length <= 1;
            // Each char is processed exactly once, one per pass: a string longer than one char
            // reaches the decode step on the first pass because position 0 is still below its
            // length.
            while (true) {
                if (decodeNow) {
                    int next = position;
                    while (true) {
                        char c = chars[position];
                        int key;
                        // The key is picked by the char's position mod 5, so the five-key pattern
                        // repeats: positions 0, 5 and 10 share the first key, and positions 1, 6
                        // and 11 share the second.
                        switch (next % 5) {
                            case 0: key = 89; break;
                            case 1: key = 111; break;
                            case 2: key = 30; break;
                            case 3: key = 115; break;
                            default: key = 50; break;
                        }
                        chars[position] = (char) (c ^ key);
                        next++;
                        // For a non-empty string only the single char at position is changed in
                        // this pass; next then points at the following char.
                        if (length != 0) {
                            break;
                        }
                        position = length;
                    }
                    position = next;
                    decodeNow = false;
                    continue;
                }
                // Once position reaches the length, every char has been processed, and the result
                // is interned and stored.
                if (length <= position) {
                    currentString = new String(chars).intern();
                    // stringIndex trails charIndex by one. Starting from -1, the default branch
                    // writes slot 0, case 0 writes slot 1, and so on, until case 11 writes slot
                    // 12, publishes the array and leaves the loop.
                    switch (stringIndex) {
                        case 0: s[charIndex] = currentString; currentString = ""; stringIndex = 1; charIndex = 2; continue outer;
                        case 1: s[charIndex] = currentString; currentString = ""; stringIndex = 2; charIndex = 3; continue outer;
                        case 2: s[charIndex] = currentString; currentString = ""; stringIndex = 3; charIndex = 4; continue outer;
                        case 3: s[charIndex] = currentString; currentString = ""; stringIndex = 4; charIndex = 5; continue outer;
                        case 4: s[charIndex] = currentString; currentString = ""; stringIndex = 5; charIndex = 6; continue outer;
                        case 5: s[charIndex] = currentString; currentString = ""; stringIndex = 6; charIndex = 7; continue outer;
                        case 6: s[charIndex] = currentString; currentString = ""; stringIndex = 7; charIndex = 8; continue outer;
                        case 7: s[charIndex] = currentString; currentString = ""; stringIndex = 8; charIndex = 9; continue outer;
                        case 8: s[charIndex] = currentString; currentString = ""; stringIndex = 9; charIndex = 10; continue outer;
                        case 9: s[charIndex] = currentString; currentString = ""; stringIndex = 10; charIndex = 11; continue outer;
                        case 10: s[charIndex] = currentString; currentString = ""; stringIndex = 11; charIndex = 12; continue outer;
                        case 11: s[charIndex] = currentString; strings = s; break outer;
                        default: s[charIndex] = currentString; currentString = ""; stringIndex = 0; charIndex = 1; continue outer;
                    }
                }
                decodeNow = true;
            }
        }

    }

    /**
     * Runs every upgrade step that applies to the given old version.
     * @param db database to upgrade
     * @param oldVersion db old version
     */
    public static void upgrade(SQLiteDatabase db, int oldVersion) {
        // Every applicable step runs inside this single transaction, and the calls at the end
        // commit it only after all of those steps have run.
        db.beginTransaction();

        // Versions 4 and lower first run statement 2 and then rewrite one column in every row of
        // table 0.
        if (4 >= oldVersion) {
            db.execSQL(strings[2]);
            if (4 >= oldVersion) {
                // There is no selection, so every row's id column and stored column are read.
                Cursor cursor = db.query(strings[0],
                        new String[] {
                            strings[6],
                            strings[4]
                        }, null, null, null, null, null);
                // A null or empty cursor skips the rewrite, and only a returned cursor is closed.
                if (cursor != null && cursor.getCount()>0) {
                    try {
                        // One ContentValues is reused for every row; each put replaces the
                        // previous value for the same column before that row's update.
                        ContentValues cv = new ContentValues();
                        ColumnParser remoteIdsParser = new ColumnParser();
                        while (cursor.moveToNext()) {
                            long _id = cursor.getLong(cursor.getColumnIndex(strings[6]));
                            String escaped = cursor.getString(cursor.getColumnIndex(strings[4]));
                            // The stored text is parsed into ids with ColumnParser, mapped through
                            // MessageIdQuery for the current PushAction.uid, and serialized back.
                            // Each row is then updated by its own id through the where clause in
                            // slot 5.
                            List<Long> result = MessageIdQuery.query(db, JsonUtil.fromJson(escaped, remoteIdsParser), PushAction.uid);
                            cv.put(strings[4], JsonUtil.toJson(result));
                            db.update(strings[0], cv, strings[5], new String[]{String.valueOf(_id)});
                        }
                    } finally {
                        // Closes the cursor even when parsing or an update throws partway through
                        // the rows.
                        cursor.close();
                    }
                } else {
                    if (cursor != null)
                        cursor.close();
                }
            }
        }

        // Runs for version 5 and lower, so a version-4 database gets this statement after the
        // rewrite above.
        if (5 >= oldVersion) {
            db.execSQL(strings[3]);

        }

        // Runs for version 6 and lower, and only when the lookup with slots 0 and 1 returns no
        // row, so running it again once that row exists does nothing.
        if (6 >= oldVersion) {
            if (!tableExists(db, strings[0], strings[1]))
                db.execSQL(strings[7]);
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Runs the lookup query with the given arguments
     * @param db db to query
     * @param key first query argument
     * @return true if the query found a row, false otherwise
     */
    private static boolean tableExists(SQLiteDatabase db, String key, String parameter) {
        Cursor cursor = null;
        boolean rowExists = false;
        try {
            // The second argument is concatenated with an empty string, so a null parameter is
            // bound as the text "null" rather than as null.
            cursor = db.rawQuery(strings[9], new String[] {key, parameter + ""});
            if (cursor != null && cursor.moveToFirst()) {
                rowExists = true;
            }
        } catch (Exception e) {
            // Any query failure is logged with the exception message and treated as no row found,
            // which makes the caller run its guarded statement.
            Logger.e(strings[10], strings[12] + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        new StringBuilder(strings[11]).append(parameter).append(strings[8]).append(rowExists);
        Logger.debug();
        return rowExists;
    }
}
