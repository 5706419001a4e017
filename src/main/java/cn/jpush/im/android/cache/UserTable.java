/*
 * Keeps a local SQLite table of chat user profiles, converting UserInfoImpl objects to
 * ContentValues for writes and cursor rows back to UserInfoImpl for reads, with both blocking and
 * Task-based variants. Writes keyed by user ID go through updateUserById; writes keyed by user
 * name plus app key go through saveUser, saveOrUpdateUser and updateUserFields, which check for an
 * existing row and then update it or insert a new one. After a successful write the changed values
 * are pushed into ConversationCache, and for inserts and notifying updates into MessageIdQuery, so
 * conversation titles, last-message text and cached user info follow the table. Each public or
 * protected entry point that touches the database first calls CallbackHelper.checkSdkInitialized
 * and returns false, null, 0 or an empty list when it fails. Table and column names all come from
 * the strings array, which the static initialiser fills at class load, before any method can run.
 */
package cn.jpush.im.android.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.jpush.android.PushAction;
import cn.jpush.android.util.Logger;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.avatar.CallbackHelper;
import cn.jpush.im.android.avatar.HashUtil;
import cn.jpush.im.android.avatar.MessageIdQuery;
import cn.jpush.im.android.conversation.UserInfoImpl;
import cn.jpush.im.android.task.Task;
import cn.jpush.im.android.task.TaskFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static members; no method reads or writes per-instance state, so callers use the class
 * directly.
 */
public final class UserTable {
   /**
    * Names used by every query, filled once by the static initialiser: index 4 is the table (it is
    * the first argument to SQLiteDatabase.query in queryLong), index 1 the user ID column, 11 the
    * user name column and 12 the app key column, as toContentValues shows.
    */
   private static final String[] strings;

   /**
    * Reads the named int column from the first row only, then closes the cursor; a null cursor, an
    * empty cursor or no row gives 0, and a read failure closes the cursor before the exception is
    * rethrown.
    */
   private static int readIntColumn(Cursor cursor, String columnName) {
      int value = 0;
      if(cursor != null && cursor.getCount() > 0) {
         try {
            if(cursor.moveToNext()) {
               value = cursor.getInt(cursor.getColumnIndex(columnName));
            }
         } catch(Throwable e) {
            cursor.close();
            throw e;
         }
      } else if(cursor == null) {
         return value;
      }

      cursor.close();
      return value;
   }

   /**
    * The where clause is keyColumn with strings[14] appended and args bound to it; only columnName
    * is projected. Example: getBlacklist(42) calls this with strings[1], {"42"} and strings[5],
    * and readIntColumn returns that row's value, or 0 when no row matches.
    */
   private static int queryIntColumn(String keyColumn, String[] args, String columnName) {
      return readIntColumn(DbHelper.query(strings[4], new String[]{columnName}, keyColumn + strings[14], args, (String)null, (String)null), columnName);
   }

   /**
    * Same single-row read as readLongId, but against a database the caller passes in and matched
    * on the user name column alone, without the app key, so when several rows share the name the
    * first row the cursor yields decides the result; 0 when uninitialised or nothing matches.
    */
   protected static long queryLong(SQLiteDatabase database, String userName) {
      if(!CallbackHelper.checkSdkInitialized(strings[19])) {
         return 0L;
      } else {
         Cursor cursor = database.query(strings[4], new String[]{strings[1]}, HashUtil.buildSelection(new String[]{strings[11]}), new String[]{userName}, (String)null, (String)null, (String)null);
         long value = 0L;
         if(cursor != null && cursor.getCount() > 0) {
            try {
               if(cursor.moveToNext()) {
                  value = cursor.getLong(cursor.getColumnIndex(strings[1]));
               }
            } catch(Throwable e) {
               cursor.close();
               throw e;
            }
         } else if(cursor == null) {
            return value;
         }

         cursor.close();
         return value;
      }
   }

   /**
    * The ten core profile fields are always written; each flag adds an optional group, so a
    * partial update leaves those columns as they are in the row. Example: (user, false, false,
    * true) gives thirteen entries, the ten core ones plus the friend flag, note name and note
    * text. The friend flag is stored as 1 or 0.
    */
   private static ContentValues toContentValues(UserInfoImpl user, boolean includeBlacklist, boolean includeNoDisturb, boolean includeFriendInfo) {
      ContentValues values = new ContentValues();
      values.put(strings[1], Long.valueOf(user.getUserID()));
      values.put(strings[11], user.getUserName());
      values.put(strings[16], user.getNickname());
      values.put(strings[30], user.getSignature());
      values.put(strings[26], user.getGenderString());
      values.put(strings[0], user.getRemark());
      values.put(strings[7], user.getRegion());
      values.put(strings[27], user.getAvatar());
      values.put(strings[12], user.getAppKey());
      values.put(strings[31], Integer.valueOf(user.getStar()));
      if(includeBlacklist) {
         values.put(strings[5], Integer.valueOf(user.getBlacklist()));
      }

      if(includeNoDisturb) {
         values.put(strings[2], Integer.valueOf(user.getNoDisturb()));
      }

      if(includeFriendInfo) {
         values.put(strings[28], Integer.valueOf(user.isFriend()?1:0));
         values.put(strings[15], user.getNotename());
         values.put(strings[34], user.getNoteText());
      }

      return values;
   }

   /**
    * The int is stored as given; readUser treats only a stored 1 as a friend, so any other value
    * reads back as not a friend.
    */
   protected static Task<Boolean> updateFriendFlag(long userId, int friendFlag) {
      ContentValues values = new ContentValues();
      values.put(strings[28], Integer.valueOf(friendFlag));
      return updateUserById(values, userId);
   }

   /**
    * The enum is turned into the string form kept in column strings[26], which readUser later
    * reads back into both the gender string and the enum.
    */
   protected static Task<Boolean> updateGender(long userId, UserInfo.Gender gender) {
      String genderValue;
      switch(gender) {
      case male:
         genderValue = "";
         break;
      case female:
         genderValue = "";
         break;
      default:
         genderValue = "";
      }

      ContentValues values = new ContentValues();
      values.put(strings[26], genderValue);
      return updateUserById(values, userId);
   }

   protected static Task<Boolean> updateNickname(long userId, String nickname) {
      ContentValues values = new ContentValues();
      values.put(strings[16], nickname);
      return updateUserById(values, userId);
   }

   /**
    * Stored as 1 or 0, the same int that getBlacklist returns.
    */
   protected static Task<Boolean> updateBlacklist(long userId, boolean blacklisted) {
      ContentValues values = new ContentValues();
      values.put(strings[5], Integer.valueOf(blacklisted?1:0));
      return updateUserById(values, userId);
   }

   /**
    * Runs an asynchronous update of the row whose ID column matches userId. Only if it reports
    * success does the continuation resolve the user name and app key for that ID through
    * MessageIdQuery and push the changed values into ConversationCache and notifyNoteChange. The
    * returned task carries the update result; when the SDK is uninitialised it is already complete
    * with false and the database is not touched.
    */
   private static Task<Boolean> updateUserById(final ContentValues values, final long userId) {
      return !CallbackHelper.checkSdkInitialized(strings[18])?Task.forResult(Boolean.valueOf(false)):DbHelper.updateAsync(strings[4], values, HashUtil.buildSelection(new String[]{strings[1]}), new String[]{String.valueOf(userId)}).continueWith(new TaskFunction() {
         @Override
         public final Object then(Task task) throws Exception {
            boolean updated = ((Boolean)task.getResult()).booleanValue();
            if(updated) {
               String userName = MessageIdQuery.getUserName(userId);
               String appKey = MessageIdQuery.getAppKey(userId);
               ConversationCache.getInstance().updateUserInfo(userName, appKey, values);
               // Runs after the update has completed, so the note name it reads back from the
               // table already reflects this write.
               UserTable.notifyNoteChange(userId, userName, appKey, values);
            }

            return Boolean.valueOf(updated);
         }
      });
   }

   /**
    * Asynchronous upsert keyed by user name and app key: a count query decides whether the row
    * exists, an existing row then gets a core-fields-only update that notifies, and a new row gets
    * a full insert. A null user logs an error and yields a task already complete with false.
    */
   public static Task<Boolean> saveUser(final UserInfoImpl user) {
      if(user == null) {
         Logger.e(strings[10], strings[13]);
         return Task.forResult(Boolean.valueOf(false));
      } else {
         // Sets the gender enum from the gender string before the user is stored or handed to the
         // caches.
         normalizeGender(user);
         String userName = user.getUserName();
         String appKey = user.getAppKey();
         Object existsTask;
         if(!CallbackHelper.checkSdkInitialized(strings[8])) {
            existsTask = Task.forResult(Boolean.valueOf(false));
         } else {
            StringBuilder sql = (new StringBuilder(strings[9])).append(HashUtil.buildSelection(new String[]{strings[11], strings[12]}));
            existsTask = DbHelper.rawQueryAsync(sql.toString(), new String[]{userName, appKey}).continueWith(new TaskFunction() {
               @Override
               public final Object then(Task task) throws Exception {
                  // isCountPositive reads the count column strings[29] and closes the cursor, so
                  // the row counts as existing only when that value is above 0.
                  return Boolean.valueOf(UserTable.isCountPositive((Cursor)task.getResult()));
               }
            });
         }

         return ((Task)existsTask).continueWithTask(new TaskFunction() {
            @Override
            public final Object then(Task task) throws Exception {
               // An existing row is updated with notifyChange true and all three optional groups
               // off, so blacklist, no-disturb and friend data already in the table are kept; a
               // new row is inserted with every field, and a row ID of 0 or below maps to false.
               return ((Boolean)task.getResult()).booleanValue()?UserTable.updateUserFields(user, true, false, false, false):UserTable.insertUser(user).continueWith(new TaskFunction() {
                  @Override
                  public final Object then(Task insertTask) throws Exception {
                     return Boolean.valueOf(((Long)insertTask.getResult()).longValue() > 0L);
                  }
               });
            }
         });
      }
   }

   /**
    * Blocking lookup by ID; null when uninitialised or no row matches, and if several rows match,
    * readLastUser keeps the last one.
    */
   protected static UserInfoImpl getUserById(long userId) {
      return queryUser(HashUtil.buildSelection(new String[]{strings[1]}), new String[]{String.valueOf(userId)});
   }

   /**
    * Blocking lookup by user name and app key, with the same null and last-row rules as
    * getUserById.
    */
   protected static UserInfoImpl getUserByName(String userName, String appKey) {
      return queryUser(HashUtil.buildSelection(new String[]{strings[11], strings[12]}), new String[]{userName, appKey});
   }

   private static UserInfoImpl queryUser(String selection, String[] args) {
      // A null projection returns every column, which readUser needs because it reads each field
      // by name.
      return !CallbackHelper.checkSdkInitialized(strings[8])?null:readLastUser(DbHelper.query(strings[4], (String[])null, selection, args, (String)null, (String)null));
   }

   /**
    * Returns null for a null or empty list, which getUsersByIds takes as no query at all.
    * Otherwise it starts with strings[6] and appends each ID in list order, each followed by a
    * separator picked by whether it is the last element.
    */
   private static String joinIds(List<Long> ids) {
      if(ids != null && ids.size() > 0) {
         StringBuilder builder = new StringBuilder();
         builder.append(strings[6]);
         int size = ids.size();

         for(int i = 0; i < size; ++i) {
            String separator;
            if(i == size - 1) {
               builder.append(ids.get(i));
               separator = "";
            } else {
               builder.append(ids.get(i));
               separator = "";
            }

            builder.append(separator);
         }

         return builder.toString();
      } else {
         return null;
      }
   }

   /**
    * Queries the table with selection strings[21] and no arguments, turning each row into a user;
    * null when uninitialised, an empty list when nothing matches.
    */
   public static List<UserInfo> getAllUsers() {
      return !CallbackHelper.checkSdkInitialized(strings[20])?null:readUserList(DbHelper.query(strings[4], (String[])null, strings[21], (String[])null, (String)null, (String)null));
   }

   /**
    * A row's user is added only if its ID can be removed from pendingIds, so each requested ID
    * contributes at most once and unrequested rows are skipped; pendingIds is changed in place and
    * ends up holding the IDs not found. Example: requested [5, 9] and rows with IDs 9, 5, 9 give
    * [9, 5] and an empty pendingIds. Result order follows the cursor.
    */
   private static List<UserInfoImpl> collectUsers(Cursor cursor, List<UserInfoImpl> result, List<Long> pendingIds) {
      if(cursor != null && cursor.getCount() > 0) {
         try {
            while(cursor.moveToNext()) {
               UserInfoImpl user = readUser(cursor);
               if(pendingIds.remove(Long.valueOf(user.getUserID()))) {
                  result.add(user);
               }
            }
         } catch(Throwable e) {
            cursor.close();
            throw e;
         }
      } else if(cursor == null) {
         return result;
      }

      cursor.close();
      return result;
   }

   /**
    * Builds raw SQL from strings[22] and the joined IDs, appending strings[24] and the limit
    * unless limit is -1. Example: IDs [3, 8] with limit 10 end in strings[24] followed by "10". An
    * empty list skips the query and returns an empty list, and an uninitialised SDK also gives an
    * empty list. userIds must not be null, since addAll runs before joinIds checks for null.
    */
   protected static List<UserInfoImpl> getUsersByIds(List<Long> userIds, int limit) {
      ArrayList result = new ArrayList();
      if(!CallbackHelper.checkSdkInitialized(strings[23])) {
         return result;
      } else {
         ArrayList pendingIds = new ArrayList();
         // A copy, so collectUsers can remove found IDs without changing the caller's list.
         pendingIds.addAll(userIds);
         String joinedIds = joinIds(userIds);
         String sql;
         if(TextUtils.isEmpty(joinedIds)) {
            Logger.trace();
            sql = null;
         } else {
            sql = (new StringBuilder(strings[22])).append(joinedIds).toString();
            if(-1 != limit) {
               sql = sql + strings[24] + limit;
            }
         }

         return (List)(sql == null?result:collectUsers(DbHelper.rawQuery(sql, (String[])null), result, pendingIds));
      }
   }

   /**
    * Blocking counterpart of saveUser. An existing row, matched by user name and app key, gets an
    * update with the chosen optional groups and notifies only when notifyChange is true; a missing
    * row gets every field inserted and notifies on success whatever notifyChange says. Returns
    * true only when the update reported success or the insert gave a row ID above 0; a null user
    * logs an error and returns false.
    */
   public static boolean saveOrUpdateUser(UserInfoImpl user, boolean notifyChange, boolean updateBlacklist, boolean updateNoDisturb, boolean updateFriendInfo) {
      boolean saved = false;
      if(user == null) {
         Logger.e(strings[10], strings[17]);
         return false;
      } else {
         normalizeGender(user);
         if(hasUser(user.getUserName(), user.getAppKey())) {
            if(CallbackHelper.checkSdkInitialized(strings[18]) && user != null) {
               ContentValues values = toContentValues(user, updateBlacklist, updateNoDisturb, updateFriendInfo);
               saved = DbHelper.update(strings[4], values, HashUtil.buildSelection(new String[]{strings[11], strings[12]}), new String[]{user.getUserName(), user.getAppKey()});
               if(saved && notifyChange) {
                  notifyUserChange(user, values);
               }
            }
         } else {
            ContentValues values = toContentValues(user, true, true, true);
            long rowId = DbHelper.insert(strings[4], values);
            if(rowId > 0L) {
               notifyUserChange(user, values);
            }

            if(rowId > 0L) {
               saved = true;
            }
         }

         return saved;
      }
   }

   /**
    * The note name feeds notifyNoteChange, which prefers a non-empty value in these values as the
    * conversation's last-message text.
    */
   protected static Task<Boolean> updateNoteName(long userId, String noteName) {
      ContentValues values = new ContentValues();
      values.put(strings[15], noteName);
      return updateUserById(values, userId);
   }

   /**
    * Stored as 1 or 0, the same int that getNoDisturb returns.
    */
   protected static Task<Boolean> updateNoDisturb(long userId, boolean noDisturb) {
      ContentValues values = new ContentValues();
      values.put(strings[2], Integer.valueOf(noDisturb?1:0));
      return updateUserById(values, userId);
   }

   /**
    * Inserts every column, optional groups included, and on a row ID above 0 notifies the caches.
    * The continuation returns the insert task itself, so the resulting task carries the same row
    * ID and callers such as saveUser can test it.
    */
   protected static Task<Long> insertUser(final UserInfoImpl user) {
      final ContentValues values = toContentValues(user, true, true, true);
      return DbHelper.insertAsync(strings[4], values).continueWithTask(new TaskFunction() {
         @Override
         public final Object then(Task task) throws Exception {
            if(((Long)task.getResult()).longValue() > 0L) {
               UserTable.notifyUserChange(user, values);
            }

            return task;
         }
      });
   }

   /**
    * Asynchronous form of the update branch of saveOrUpdateUser, matched by user name and app key;
    * notification happens only when the update succeeds and notifyChange is true. A null user or
    * an uninitialised SDK yields a task already complete with false.
    */
   protected static Task<Boolean> updateUserFields(final UserInfoImpl user, final boolean notifyChange, boolean updateBlacklist, boolean updateNoDisturb, boolean updateFriendInfo) {
      if(CallbackHelper.checkSdkInitialized(strings[18]) && user != null) {
         final ContentValues values = toContentValues(user, updateBlacklist, updateNoDisturb, updateFriendInfo);
         return DbHelper.updateAsync(strings[4], values, HashUtil.buildSelection(new String[]{strings[11], strings[12]}), new String[]{user.getUserName(), user.getAppKey()}).continueWith(new TaskFunction() {
            @Override
            public final Object then(Task task) throws Exception {
               boolean updated = ((Boolean)task.getResult()).booleanValue();
               if(updated && notifyChange) {
                  UserTable.notifyUserChange(user, values);
               }

               return Boolean.valueOf(updated);
            }
         });
      } else {
         return Task.forResult(Boolean.valueOf(false));
      }
   }

   /**
    * Maps the row the cursor is on into a new UserInfoImpl without moving the cursor, so callers
    * position it first. Every column read here must be in the projection, which is why its callers
    * query with a null projection.
    */
   private static UserInfoImpl readUser(Cursor cursor) {
      if(cursor == null) {
         return null;
      } else {
         UserInfoImpl user = new UserInfoImpl();
         user.setUserID(cursor.getLong(cursor.getColumnIndex(strings[1])));
         user.setUserName(cursor.getString(cursor.getColumnIndex(strings[11])));
         user.setNickname(cursor.getString(cursor.getColumnIndex(strings[16])));
         user.setNotename(cursor.getString(cursor.getColumnIndex(strings[15])));
         user.setNoteText(cursor.getString(cursor.getColumnIndex(strings[34])));
         user.setSignature(cursor.getString(cursor.getColumnIndex(strings[30])));
         user.setRemark(cursor.getString(cursor.getColumnIndex(strings[0])));
         user.setRegion(cursor.getString(cursor.getColumnIndex(strings[7])));
         user.setStar(cursor.getInt(cursor.getColumnIndex(strings[31])));
         user.setBlacklist(cursor.getInt(cursor.getColumnIndex(strings[5])));
         user.setNoDisturb(cursor.getInt(cursor.getColumnIndex(strings[2])));
         String gender = cursor.getString(cursor.getColumnIndex(strings[26]));
         // Only a stored 1 means friend; 0 and any other value set the flag to false.
         if(cursor.getInt(cursor.getColumnIndex(strings[28])) == 1) {
            user.setFriend(true);
         } else {
            user.setFriend(false);
         }

         // The enum is set from the stored string by comparing it with fixed literals, and when
         // none matches the enum is not set here, while the raw string is still copied below; the
         // gender column must not be null, because equals is called on it.
         if(gender.equals("")) {
            user.setGender(UserInfo.Gender.unknown);
         } else if(gender.equals("")) {
            user.setGender(UserInfo.Gender.male);
         } else if(gender.equals("")) {
            user.setGender(UserInfo.Gender.female);
         }

         user.setGenderString(gender);
         user.setAvatar(cursor.getString(cursor.getColumnIndex(strings[27])));
         String appKey = cursor.getString(cursor.getColumnIndex(strings[12]));
         if(TextUtils.isEmpty(appKey)) {
            // rows without an app key fall back to the default one and are repaired in the table
            user.setAppKey(PushAction.appKey);
            String userName = user.getUserName();
            // The repair write is not awaited, so the returned user already carries the default
            // key even if that write later fails, and the row is matched on the user name column
            // only.
            if(CallbackHelper.checkSdkInitialized(strings[33])) {
               if(userName == null) {
                  // Without a user name there is nothing to match the repair on, so it only logs.
                  Logger.d(strings[10], strings[32]);
               } else {
                  ContentValues values = new ContentValues();
                  values.put(strings[12], PushAction.appKey);
                  DbHelper.updateAsync(strings[4], values, HashUtil.buildSelection(new String[]{strings[11]}), new String[]{userName});
               }
            }

            Task.forResult(Boolean.valueOf(false));
         } else {
            user.setAppKey(appKey);
         }

         return user;
      }
   }

   /**
    * String form of readIntColumn: first row only, the cursor always closed, and an empty string
    * when there is no cursor or row, which notifyNoteChange treats like a missing note name.
    */
   private static String readStringColumn(Cursor cursor, String columnName) {
      String value = "";
      if(cursor != null && cursor.getCount() > 0) {
         try {
            if(cursor.moveToNext()) {
               value = cursor.getString(cursor.getColumnIndex(columnName));
            }
         } catch(Throwable e) {
            cursor.close();
            throw e;
         }
      } else if(cursor == null) {
         return value;
      }

      cursor.close();
      return value;
   }

   /**
    * Chooses the text passed to updateLastMessageText for this single conversation: a non-empty
    * new note name in values wins; otherwise the new nickname is used only when the stored note
    * name is empty; otherwise nothing is pushed. Example: values with nickname "nick1" and no note
    * name, over a stored note name "note1", push nothing, because the stored note name takes
    * precedence; with the stored note name empty they push "nick1".
    */
   private static void notifyNoteChange(long userId, String userName, String appKey, ContentValues values) {
      boolean shouldUpdate = true;
      String colId = strings[1];
      String[] args = new String[]{String.valueOf(userId)};
      String colNote = strings[15];
      // Reads the stored note name with the same key-column-plus-strings[14] pattern as
      // queryIntColumn.
      Cursor notenameCursor = DbHelper.query(strings[4], new String[]{colNote}, colId + strings[14], args, (String)null, (String)null);
      String noteName = readStringColumn(notenameCursor, colNote);
      String nickname = values.getAsString(strings[16]);
      String newNote = values.getAsString(strings[15]);
      String title;
      if(!TextUtils.isEmpty(newNote)) {
         Logger.trace();
         title = newNote;
      } else if(TextUtils.isEmpty(noteName) && !TextUtils.isEmpty(nickname)) {
         Logger.trace();
         title = nickname;
      } else {
         title = null;
         shouldUpdate = false;
      }

      if(shouldUpdate) {
         Logger.trace();
         ConversationCache.getInstance().updateLastMessageText(ConversationType.single, userName, appKey, title);
      }

   }

   /**
    * Sends a completed write to every cache: the note or nickname text via notifyNoteChange, the
    * avatar file's absolute path via updateTitle when the user has one, the changed values via
    * updateUserInfo, and the name and app key to ID link via MessageIdQuery.cacheUserId. Inserts
    * always call it; updates call it only when asked to notify.
    */
   private static void notifyUserChange(UserInfoImpl user, ContentValues values) {
      String userName = user.getUserName();
      String appKey = user.getAppKey();
      long userId = user.getUserID();
      notifyNoteChange(userId, userName, appKey, values);
      if(user.getAvatarFile() != null) {
         StringBuilder b = new StringBuilder(strings[3]);
         b.append(user.getAvatarFile());
         Logger.trace();
         ConversationCache cache = ConversationCache.getInstance();
         cache.updateTitle(ConversationType.single, userName, appKey, user.getAvatarFile().getAbsolutePath());
      }

      ConversationCache.getInstance().updateUserInfo(userName, appKey, values);
      MessageIdQuery.cacheUserId(userName, appKey, userId);
   }

   /**
    * Blocking existence check by user name and app key, using the count query strings[9] plus the
    * selection; false when uninitialised or the count is not above 0.
    */
   protected static boolean hasUser(String userName, String appKey) {
      if(!CallbackHelper.checkSdkInitialized(strings[8])) {
         return false;
      } else {
         StringBuilder sql = (new StringBuilder(strings[9])).append(HashUtil.buildSelection(new String[]{strings[11], strings[12]}));
         return isCountPositive(DbHelper.rawQuery(sql.toString(), new String[]{userName, appKey}));
      }
   }

   /**
    * Returns {user name, app key} for the ID. Both entries stay null when no row matches, and the
    * array itself is null when the SDK is uninitialised, so callers must check both cases.
    */
   protected static String[] getUserNameAndKey(long userId) {
      return !CallbackHelper.checkSdkInitialized(strings[25])?null:readNameAndKey(DbHelper.query(strings[4], new String[]{strings[11], strings[12]}, HashUtil.buildSelection(new String[]{strings[1]}), new String[]{String.valueOf(userId)}, (String)null, (String)null));
   }

   /**
    * 0 when no row has this ID, the same as a stored 0.
    */
   protected static int getBlacklist(long userId) {
      return queryIntColumn(strings[1], new String[]{String.valueOf(userId)}, strings[5]);
   }

   /**
    * 0 when uninitialised or no row matches, the same value readLongId gives for an empty result.
    */
   protected static long getUserIdByKey(String userName, String appKey) {
      return !CallbackHelper.checkSdkInitialized(strings[35])?0L:readLongId(DbHelper.query(strings[4], new String[]{strings[1]}, HashUtil.buildSelection(new String[]{strings[11], strings[12]}), new String[]{userName, appKey}, (String)null, (String)null));
   }

   /**
    * Written by ID like the other field setters; the notification in updateUserById passes these
    * values on to ConversationCache unchanged.
    */
   protected static Task<Boolean> updateNoteText(long userId, String noteText) {
      ContentValues values = new ContentValues();
      values.put(strings[34], noteText);
      return updateUserById(values, userId);
   }

   /**
    * Walks every row and keeps the last one read, so with duplicate matches the final row wins;
    * null for a null or empty cursor, which is closed in every case but null.
    */
   private static UserInfoImpl readLastUser(Cursor cursor) {
      UserInfoImpl user = null;
      if(cursor != null && cursor.getCount() > 0) {
         try {
            while(cursor.moveToNext()) {
               user = readUser(cursor);
            }
         } catch(Throwable e) {
            cursor.close();
            throw e;
         }
      } else if(cursor == null) {
         return user;
      }

      cursor.close();
      return user;
   }

   /**
    * Same string-to-enum comparison as readUser, applied before writes; the enum is left as it is
    * when no literal matches, and getGenderString must not return null.
    */
   private static void normalizeGender(UserInfoImpl user) {
      String gender = user.getGenderString();
      if(gender.equals("")) {
         user.setGender(UserInfo.Gender.unknown);
      } else if(gender.equals("")) {
         user.setGender(UserInfo.Gender.male);
      } else if(gender.equals("")) {
         user.setGender(UserInfo.Gender.female);
      }

   }

   /**
    * 0 when no row has this ID, the same as a stored 0.
    */
   protected static int getNoDisturb(long userId) {
      return queryIntColumn(strings[1], new String[]{String.valueOf(userId)}, strings[2]);
   }

   protected static Task<Boolean> updateSignature(long userId, String signature) {
      ContentValues values = new ContentValues();
      values.put(strings[30], signature);
      return updateUserById(values, userId);
   }

   /**
    * Reads the count column strings[29] from every row, keeping the last value, and closes the
    * cursor in all paths through finally or the else branch. Example: one row holding 3 gives
    * true; an empty or null cursor gives false.
    */
   private static boolean isCountPositive(Cursor cursor) {
      int count = 0;
      int value;
      if(cursor != null && cursor.getCount() > 0) {
         try {
            while(cursor.moveToNext()) {
               value = cursor.getInt(cursor.getColumnIndex(strings[29]));
               count = value;
            }
         } finally {
            cursor.close();
         }
      } else {
         value = count;
         if(cursor != null) {
            cursor.close();
            value = count;
         }

         count = value;
      }

      Logger.trace();
      return count > 0;
   }

   /**
    * Returns the stored int as it is, so values other than 0 and 1 written by updateFriendFlag
    * come back unchanged.
    */
   protected static int getFriendFlag(long userId) {
      return queryIntColumn(strings[1], new String[]{String.valueOf(userId)}, strings[28]);
   }

   protected static Task<Boolean> updateRemark(long userId, String remark) {
      ContentValues values = new ContentValues();
      values.put(strings[0], remark);
      return updateUserById(values, userId);
   }

   /**
    * Fills slot 0 with the user name and slot 1 with the app key from the first row only; with no
    * row both slots remain null.
    */
   private static String[] readNameAndKey(Cursor cursor) {
      String[] nameAndKey = new String[2];
      if(cursor != null && cursor.getCount() > 0) {
         try {
            if(cursor.moveToNext()) {
               nameAndKey[0] = cursor.getString(cursor.getColumnIndex(strings[11]));
               nameAndKey[1] = cursor.getString(cursor.getColumnIndex(strings[12]));
            }
         } catch(Throwable e) {
            cursor.close();
            throw e;
         }
      } else if(cursor == null) {
         return nameAndKey;
      }

      cursor.close();
      return nameAndKey;
   }

   /**
    * First row's user ID or 0 when the cursor is null, empty or has no row; the cursor is closed
    * except when null.
    */
   private static long readLongId(Cursor cursor) {
      long userId = 0L;
      if(cursor != null && cursor.getCount() > 0) {
         try {
            if(cursor.moveToNext()) {
               userId = cursor.getLong(cursor.getColumnIndex(strings[1]));
            }
         } catch(Throwable e) {
            cursor.close();
            throw e;
         }
      } else if(cursor == null) {
         return userId;
      }

      cursor.close();
      return userId;
   }

   protected static Task<Boolean> updateRegion(long userId, String region) {
      ContentValues values = new ContentValues();
      values.put(strings[7], region);
      return updateUserById(values, userId);
   }

   /**
    * The path is stored as given; notifyUserChange passes the avatar file's absolute path, not
    * this column, to updateTitle.
    */
   protected static Task<Boolean> updateAvatarPath(long userId, String avatarPath) {
      ContentValues values = new ContentValues();
      values.put(strings[27], avatarPath);
      return updateUserById(values, userId);
   }

   /**
    * One user per row in cursor order, duplicates included; an empty list for a null or empty
    * cursor.
    */
   private static List<UserInfo> readUserList(Cursor cursor) {
      ArrayList users = new ArrayList();
      if(cursor != null && cursor.getCount() > 0) {
         try {
            while(cursor.moveToNext()) {
               users.add(readUser(cursor));
            }
         } catch(Throwable e) {
            cursor.close();
            throw e;
         }
      } else if(cursor == null) {
         return users;
      }

      cursor.close();
      return users;
   }

   static {
      // Fills the 36 slots of strings once, at class load. Each pass takes the current encoded
      // text, XORs each character with a key picked by its position, interns the result and stores
      // it at index, then the state switch sets the next text, slot and state. The first pass runs
      // with state -1, goes to the default branch and fills slot 0; state 34 fills slot 35,
      // publishes the array and leaves.
      String[] decoded = new String[36];
      String encoded = "";
      int state = -1;
      int index = 0;

      outer:
      while(true) {
         char[] chars = encoded.toCharArray();
         int length = chars.length;
         int pos;
         boolean decoding;
         // Text of length 0 or 1 starts in the decode step at once; longer text first passes the
         // end check and then enters the decode step.
         if(length <= 1) {
            pos = 0;
            decoding = true;
         } else {
            pos = 0;
            decoding = false;
         }

         // Alternates between a decode step, which changes the character at pos and moves pos on
         // by one, and an end check that stores the finished string once pos reaches the length.
         while(true) {
            if(decoding) {
               int keyPos = pos;

               while(true) {
                  char c = chars[pos];
                  int key;
                  // The key repeats every five positions, so characters 0 and 5 use the same key
                  // and characters 1 and 6 share another.
                  switch(keyPos % 5) {
                  case 0:
                     key = 46;
                     break;
                  case 1:
                     key = 110;
                     break;
                  case 2:
                     key = 59;
                     break;
                  case 3:
                     key = 25;
                     break;
                  default:
                     key = 2;
                  }

                  chars[pos] = (char)(c ^ key);
                  ++keyPos;
                  if(length != 0) {
                     break;
                  }

                  pos = length;
               }

               pos = keyPos;
               decoding = false;
               continue;
            }

            if(length <= pos) {
               // Interning makes equal names share one String instance.
               String value = (new String(chars)).intern();
               switch(state) {
               case 0:
                  decoded[index] = value;
                  encoded = "";
                  state = 1;
                  index = 2;
                  break;
               case 1:
                  decoded[index] = value;
                  encoded = "";
                  state = 2;
                  index = 3;
                  break;
               case 2:
                  decoded[index] = value;
                  encoded = "";
                  state = 3;
                  index = 4;
                  break;
               case 3:
                  decoded[index] = value;
                  encoded = "";
                  state = 4;
                  index = 5;
                  break;
               case 4:
                  decoded[index] = value;
                  encoded = "";
                  state = 5;
                  index = 6;
                  break;
               case 5:
                  decoded[index] = value;
                  encoded = "";
                  state = 6;
                  index = 7;
                  break;
               case 6:
                  decoded[index] = value;
                  encoded = "";
                  state = 7;
                  index = 8;
                  break;
               case 7:
                  decoded[index] = value;
                  encoded = "";
                  state = 8;
                  index = 9;
                  break;
               case 8:
                  decoded[index] = value;
                  encoded = "";
                  state = 9;
                  index = 10;
                  break;
               case 9:
                  decoded[index] = value;
                  encoded = "";
                  state = 10;
                  index = 11;
                  break;
               case 10:
                  decoded[index] = value;
                  encoded = "";
                  state = 11;
                  index = 12;
                  break;
               case 11:
                  decoded[index] = value;
                  encoded = "";
                  state = 12;
                  index = 13;
                  break;
               case 12:
                  decoded[index] = value;
                  index = 14;
                  encoded = "";
                  state = 13;
                  break;
               case 13:
                  decoded[index] = value;
                  index = 15;
                  encoded = "";
                  state = 14;
                  break;
               case 14:
                  decoded[index] = value;
                  index = 16;
                  encoded = "";
                  state = 15;
                  break;
               case 15:
                  decoded[index] = value;
                  index = 17;
                  encoded = "";
                  state = 16;
                  break;
               case 16:
                  decoded[index] = value;
                  index = 18;
                  encoded = "";
                  state = 17;
                  break;
               case 17:
                  decoded[index] = value;
                  index = 19;
                  encoded = "";
                  state = 18;
                  break;
               case 18:
                  decoded[index] = value;
                  index = 20;
                  encoded = "";
                  state = 19;
                  break;
               case 19:
                  decoded[index] = value;
                  index = 21;
                  encoded = "";
                  state = 20;
                  break;
               case 20:
                  decoded[index] = value;
                  index = 22;
                  encoded = "";
                  state = 21;
                  break;
               case 21:
                  decoded[index] = value;
                  index = 23;
                  encoded = "";
                  state = 22;
                  break;
               case 22:
                  decoded[index] = value;
                  index = 24;
                  encoded = "";
                  state = 23;
                  break;
               case 23:
                  decoded[index] = value;
                  encoded = "";
                  state = 24;
                  index = 25;
                  break;
               case 24:
                  decoded[index] = value;
                  index = 26;
                  encoded = "";
                  state = 25;
                  break;
               case 25:
                  decoded[index] = value;
                  index = 27;
                  encoded = "";
                  state = 26;
                  break;
               case 26:
                  decoded[index] = value;
                  index = 28;
                  encoded = "";
                  state = 27;
                  break;
               case 27:
                  decoded[index] = value;
                  index = 29;
                  encoded = "";
                  state = 28;
                  break;
               case 28:
                  decoded[index] = value;
                  index = 30;
                  encoded = "";
                  state = 29;
                  break;
               case 29:
                  decoded[index] = value;
                  index = 31;
                  encoded = "";
                  state = 30;
                  break;
               case 30:
                  decoded[index] = value;
                  index = 32;
                  encoded = "";
                  state = 31;
                  break;
               case 31:
                  decoded[index] = value;
                  index = 33;
                  encoded = "";
                  state = 32;
                  break;
               case 32:
                  decoded[index] = value;
                  index = 34;
                  encoded = "";
                  state = 33;
                  break;
               case 33:
                  decoded[index] = value;
                  index = 35;
                  encoded = "";
                  state = 34;
                  break;
               case 34:
                  decoded[index] = value;
                  // The field is assigned only after all 36 slots are filled, so no method ever
                  // sees a partly filled array.
                  strings = decoded;
                  break outer;
               default:
                  decoded[index] = value;
                  encoded = "";
                  state = 0;
                  index = 1;
               }
               break;
            }

            decoding = true;
         }
      }

   }
}
