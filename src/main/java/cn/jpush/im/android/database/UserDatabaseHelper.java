/*
 * Manages the per-user SQLite database. It keeps one process-wide helper whose file name is built
 * from a user id, plus one SQLiteSession shared by acquireDao callers through a reference count.
 * getInstance creates the helper lazily for the logged-in account. switchUser closes the current
 * session, builds a helper for another id, then opens and closes a session on it and zeroes the
 * count. onCreate, onUpgrade and onDowngrade run SQL taken from the strings table, which the
 * static initializer fills when the class loads. All fields are static; getInstance, switchUser
 * and acquireDao take the class lock, while onOpen does not.
 */
package cn.jpush.im.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.jpush.android.util.Logger;
import cn.jpush.im.android.ImAccount;
import cn.jpush.im.android.ImClient;
import cn.jpush.im.android.migration.DatabaseUpgrader;
import cn.jpush.im.android.migration.TableCleaner;

import java.util.concurrent.atomic.AtomicInteger;

public final class UserDatabaseHelper extends BaseDatabaseHelper {

    /**
     * Created once by getInstance and replaced entirely by switchUser.
     */
    private static UserDatabaseHelper instance;
    /**
     * Opened by acquireDao when the count goes from 0 to 1, and closed by switchUser before the
     * helper is replaced.
     */
    private static SQLiteSession dao;

    /**
     * The constructor reads userId and dbName through super(context, dbName), so both must be set
     * before each new instance is built.
     */
    private static long userId;
    private static String dbName;

    /**
     * One-shot listener set only by switchUser and cleared in onOpen after it runs.
     */
    private static OpenCallback callback;

    /**
     * Filled by the static block; the SQL methods and the name building use fixed index positions
     * in it.
     */
    private static final String[] strings;
    /**
     * Counts acquireDao callers sharing dao; switchUser resets it to 0 so that the next acquire
     * opens a fresh session.
     */
    private static AtomicInteger refCount;

    private UserDatabaseHelper(Context context) {
        super(context, dbName);
    }

    /**
     * Builds the helper only on the first call. Later calls return the same object and ignore
     * context, so a different account takes effect only through switchUser.
     */
    public static synchronized UserDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            userId = ImAccount.getUserId();
            // A user id of 0 is replaced by strings[7] as the prefix; otherwise the number itself
            // is used, so id 1001 gives "1001" followed by strings[8].
            dbName = (userId == 0 ? strings[7] : userId) + strings[8];
            String buf = strings[9] + dbName;
            Logger.log();
            instance = new UserDatabaseHelper(context);
        }
        return instance;
    }

    public static synchronized void switchUser(long id, OpenCallback callback) {
        // Stored before the new helper is built, so that helper's onOpen can deliver it.
        UserDatabaseHelper.callback = callback;
        userId = id;
        // Unlike getInstance, an id of 0 is not mapped to strings[7]; it yields "0" followed by
        // strings[8].
        dbName = userId + strings[8];

        // The previous user's shared session is closed first, and any transaction still open on it
        // is ended before the close.
        if (dao != null && dao.isOpen()) {
            if (dao.inTransaction()) {
                dao.endTransaction();
            }
            dao.close();
        }
        // Uses the application context, not a caller's, and opens a session on the new helper
        // straight away.
        instance = new UserDatabaseHelper(ImClient.AppContext);
        dao = instance.openSession();
        // After the count is zeroed and the session closed, dao holds a closed session. The next
        // acquireDao sees the count reach 1 and opens a new one.
        refCount.set(0);
        dao.close();
    }

    @Override
    public final void onOpen(SQLiteDatabase db){
        super.onOpen(db);
        // Runs after the base class's open work. The callback is then cleared, so a later
        // reopening does not notify again.
        if (callback != null) {
            callback.onOpened();
            callback = null;
        }
    }

    // 首次获取时打开会话，之后共用同一会话；与 switchUser 同用类锁
    public final SQLiteSession acquireDao() {
        // Works on the static instance rather than on this object, so getInstance or switchUser
        // must already have set it. The caller whose increment yields 1 opens the session, and
        // every later caller gets that same session.
        synchronized (UserDatabaseHelper.class) {
            if (refCount.incrementAndGet() == 1) {
                dao = instance.openSession();
                return dao;
            } else {
                return dao;
            }
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Runs seven create statements in this fixed order; onDowngrade calls this method too.
        db.execSQL(strings[5]);
        db.execSQL(strings[6]);
        db.execSQL(strings[2]);
        db.execSQL(strings[0]);
        db.execSQL(strings[3]);
        db.execSQL(strings[1]);
        db.execSQL(strings[4]);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // newVersion appears only in this log text. The steps below are chosen by oldVersion
        // alone: three transactions, then TableCleaner and DatabaseUpgrader, which both receive
        // the same old version.
        String log = strings[18] + dbName + strings[10] + oldVersion + strings[17] + newVersion;
        Logger.log();

        // 按旧版本号分步升级，每步一个事务
        db.beginTransaction();
        // The first transaction matches exact old versions. Version 1 runs strings[12], [13] and
        // [16]; versions 2, 3 and 4 run only [16]; any other version commits an empty transaction.
        if (1 == oldVersion) {
            db.execSQL(strings[12]);
            db.execSQL(strings[13]);
            db.execSQL(strings[16]);
        } else if (2 == oldVersion) {
            db.execSQL(strings[16]);
        } else if (3 == oldVersion) {
            db.execSQL(strings[16]);
        } else if (4 == oldVersion) {
            db.execSQL(strings[16]);
        }
        db.setTransactionSuccessful();
        db.endTransaction();


        db.beginTransaction();
        // Version 1 re-runs strings[4], the last onCreate statement; version 2 runs [20] then
        // [11]; version 3 runs only [11].
        if (1 == oldVersion) {
            db.execSQL(strings[4]);
        } else if (2 == oldVersion) {
            db.execSQL(strings[20]);
            db.execSQL(strings[11]);
        } else if (3 == oldVersion) {
            db.execSQL(strings[11]);
        }
        db.setTransactionSuccessful();
        db.endTransaction();


        db.beginTransaction();
        // These are cumulative thresholds, not exact matches. For example, oldVersion 3 runs [15],
        // [14] and [19], oldVersion 6 runs only [19], and 8 or above runs none.
        if (4 >= oldVersion) {
            db.execSQL(strings[15]);
        }
        if (5 >= oldVersion) {
            db.execSQL(strings[14]);
        }
        if (7 >= oldVersion) {
            db.execSQL(strings[19]);
        }
        db.setTransactionSuccessful();
        db.endTransaction();

        // Called after all three transactions have ended, so neither runs inside a transaction
        // started here.
        TableCleaner.clearUserTables(db, oldVersion);
        DatabaseUpgrader.upgrade(db, oldVersion);
        Logger.log();
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both versions are used only in this log text. Five statements run without a transaction,
        // followed by onCreate's seven.
        String log = strings[24] + dbName + strings[10] + oldVersion + strings[17] + newVersion;
        Logger.log();

        db.execSQL(strings[26]);
        db.execSQL(strings[25]);
        db.execSQL(strings[23]);
        db.execSQL(strings[22]);
        db.execSQL(strings[21]);
        onCreate(db);
        Logger.log();
    }

    /**
     * Notified once, from onOpen, after switchUser stores it.
     */
    public interface OpenCallback {
        public void onOpened();
    }

    // 解码字符串表
    static {
        // Fills 27 slots, one per encoded string. Each string is split into chars, each char is
        // XORed with a value picked by its position, and the result is interned. state then
        // chooses the next slot: the default branch stores slot 0, and each case after it stores
        // the next slot, up to slot 26.
        String[] decoded = new String[27];
        String encoded = "";
        int state = -1;
        int slot = 0;
        decode:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int pending;
            if (length <= 1) {
                pos = 0;
                pending = 1;
            } else {
                pos = 0;
                pending = 0;
            }
            while (true) {
                if (pending != 0) {
                    int keyIndex = pos;
                    while (true) {
                        char ch = chars[pos];
                        int key;
                        // The key cycles through five fixed values by position mod 5, so positions
                        // 0 and 5 share a key.
                        switch (keyIndex % 5) {
                            case 0:
                                key = 31;
                                break;
                            case 1:
                                key = 15;
                                break;
                            case 2:
                                key = 74;
                                break;
                            case 3:
                                key = 72;
                                break;
                            default:
                                key = 122;
                                break;
                        }
                        chars[pos] = (char) (ch ^ key);
                        keyIndex++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = keyIndex;
                    pending = 0;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    // state starts at -1, so the first decoded value takes the default branch into
                    // slot 0 before the numbered cases begin.
                    switch (state) {
                        case 0:
                            decoded[slot] = value;
                            encoded = "";
                            state = 1;
                            slot = 2;
                            break;
                        case 1:
                            decoded[slot] = value;
                            encoded = "";
                            state = 2;
                            slot = 3;
                            break;
                        case 2:
                            decoded[slot] = value;
                            encoded = "";
                            state = 3;
                            slot = 4;
                            break;
                        case 3:
                            decoded[slot] = value;
                            encoded = "";
                            state = 4;
                            slot = 5;
                            break;
                        case 4:
                            decoded[slot] = value;
                            encoded = "";
                            state = 5;
                            slot = 6;
                            break;
                        case 5:
                            decoded[slot] = value;
                            encoded = "";
                            state = 6;
                            slot = 7;
                            break;
                        case 6:
                            decoded[slot] = value;
                            encoded = "";
                            state = 7;
                            slot = 8;
                            break;
                        case 7:
                            decoded[slot] = value;
                            encoded = "";
                            state = 8;
                            slot = 9;
                            break;
                        case 8:
                            decoded[slot] = value;
                            encoded = "";
                            state = 9;
                            slot = 10;
                            break;
                        case 9:
                            decoded[slot] = value;
                            encoded = "";
                            state = 10;
                            slot = 11;
                            break;
                        case 10:
                            decoded[slot] = value;
                            encoded = "";
                            state = 11;
                            slot = 12;
                            break;
                        case 11:
                            decoded[slot] = value;
                            encoded = "";
                            state = 12;
                            slot = 13;
                            break;
                        case 12:
                            decoded[slot] = value;
                            slot = 14;
                            encoded = "";
                            state = 13;
                            break;
                        case 13:
                            decoded[slot] = value;
                            encoded = "";
                            state = 14;
                            slot = 15;
                            break;
                        case 14:
                            decoded[slot] = value;
                            slot = 16;
                            encoded = "";
                            state = 15;
                            break;
                        case 15:
                            decoded[slot] = value;
                            slot = 17;
                            encoded = "";
                            state = 16;
                            break;
                        case 16:
                            decoded[slot] = value;
                            slot = 18;
                            encoded = "";
                            state = 17;
                            break;
                        case 17:
                            decoded[slot] = value;
                            slot = 19;
                            encoded = "";
                            state = 18;
                            break;
                        case 18:
                            decoded[slot] = value;
                            slot = 20;
                            encoded = "";
                            state = 19;
                            break;
                        case 19:
                            decoded[slot] = value;
                            slot = 21;
                            encoded = "";
                            state = 20;
                            break;
                        case 20:
                            decoded[slot] = value;
                            slot = 22;
                            encoded = "";
                            state = 21;
                            break;
                        case 21:
                            decoded[slot] = value;
                            slot = 23;
                            encoded = "";
                            state = 22;
                            break;
                        case 22:
                            decoded[slot] = value;
                            slot = 24;
                            encoded = "";
                            state = 23;
                            break;
                        case 23:
                            decoded[slot] = value;
                            slot = 25;
                            encoded = "";
                            state = 24;
                            break;
                        case 24:
                            decoded[slot] = value;
                            slot = 26;
                            encoded = "";
                            state = 25;
                            break;
                        case 25:
                            decoded[slot] = value;
                            // strings and refCount are assigned only here, after slot 26 is
                            // stored, so both exist before any static method can use them.
                            strings = decoded;
                            refCount = new AtomicInteger();
                            break decode;
                        default:
                            decoded[slot] = value;
                            encoded = "";
                            state = 0;
                            slot = 1;
                            break;
                    }
                    break;
                }
                pending = 1;
            }
        }
    }
}
