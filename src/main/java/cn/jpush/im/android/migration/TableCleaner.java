/*
 * Reads a list of names from one table and runs three SQL statements for each name, all inside one
 * transaction. Each statement is built by placing the name between a shared prefix and one of
 * three suffixes. A static block first fills a 7-entry string table that supplies the table name,
 * the column name and the statement pieces. The work happens only when the old version is 4 or
 * lower; otherwise the transaction is opened and committed with no changes.
 */
package cn.jpush.im.android.migration;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.jpush.android.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Upgrade step that runs statements built from the names stored in a table.
 */
public final class TableCleaner {

    /**
     * Filled once by the static block; slot 1 is the source table, slot 5 its column, slot 2 the
     * statement prefix and slots 6, 0 and 3 the three suffixes.
     */
    private final static String[] strings;
    // decodes the string table
    static {
        String[] s = new String[7];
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
            while (true) {
                if (decodeNow) {
                    int next = position;
                    while (true) {
                        char c = chars[position];
                        int key;
                        // The key is picked by the char's position mod 5, so positions 0, 5 and 10
                        // share the first of the five keys.
                        switch (next % 5) {
                            case 0: key = 14; break;
                            case 1: key = 9; break;
                            case 2: key = 89; break;
                            case 3: key = 119; break;
                            default: key = 44; break;
                        }
                        chars[position] = (char) (c ^ key);
                        next++;
                        if (length != 0) {
                            break;
                        }
                        position = length;
                    }
                    position = next;
                    decodeNow = false;
                    continue;
                }
                if (length <= position) {
                    currentString = new String(chars).intern();
                    // The default branch writes slot 0, and each later case writes the next slot,
                    // until case 5 writes slot 6, publishes the array and ends the loop.
                    switch (stringIndex) {
                        case 0: s[charIndex] = currentString; currentString = ""; stringIndex = 1; charIndex = 2; continue outer;
                        case 1: s[charIndex] = currentString; currentString = ""; stringIndex = 2; charIndex = 3; continue outer;
                        case 2: s[charIndex] = currentString; currentString = ""; stringIndex = 3; charIndex = 4; continue outer;
                        case 3: s[charIndex] = currentString; currentString = ""; stringIndex = 4; charIndex = 5; continue outer;
                        case 4: s[charIndex] = currentString; currentString = ""; stringIndex = 5; charIndex = 6; continue outer;
                        case 5: s[charIndex] = currentString; strings = s; break outer;
                        default: s[charIndex] = currentString; currentString = ""; stringIndex = 0; charIndex = 1; continue outer;
                    }
                }
                decodeNow = true;
            }
        }

    }

    /**
     * Runs the cleanup when the old version is 4 or lower
     * @param db database to upgrade
     * @param oldVersion db old version
     */
    public static void clearUserTables(SQLiteDatabase db, int oldVersion) {
        db.beginTransaction();

        if (4 >= oldVersion) {
            if (4 >= oldVersion) {
                // All names are collected, and the cursor is closed, before any statement runs, so
                // reading the table never overlaps the execSQL calls.
                List<String> userNames = new ArrayList<String>();

                Cursor cursor = db.query(strings[1],
                        new String[] {strings[5]}, null, null, null, null, null);
                // A null or empty cursor leaves the list empty, so the loop below runs no
                // statements.
                if (cursor != null && cursor.getCount()>0) {
                    try {
                        while (cursor.moveToNext()) {
                            String userName = cursor.getString(cursor.getColumnIndex(strings[5]));
                            userNames.add(userName);
                        }
                    } finally {
                        cursor.close();
                    }
                } else {
                    if (cursor != null)
                        cursor.close();
                }
                new StringBuilder(strings[4]).append(userNames);
                Logger.debug();

                // Names are spliced into the SQL text rather than bound as arguments, so each name
                // must form valid SQL with the prefix and suffix. For a name x, the first
                // statement is slot 2, then x, then slot 6. A null name is appended as the text
                // "null".
                for (String userName : userNames) {
                    db.execSQL(new StringBuilder(strings[2]).append(userName).append(strings[6]).toString());
                    db.execSQL(new StringBuilder(strings[2]).append(userName).append(strings[0]).toString());
                    db.execSQL(new StringBuilder(strings[2]).append(userName).append(strings[3]).toString());
                }
            }
        }
        // Commits the queries and every per-name statement together.
        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
