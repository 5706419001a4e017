/*
 * Keeps a local conversation table in step with in-memory ConversationImpl objects, and turns its
 * rows back into conversations. Rows are matched on type and target id, plus app key for non-group
 * types; buildKeyColumns and buildWhereArgs must yield matching column and argument lists.
 * getOrCreateNamedConversation checks ConversationCache under a shared lock and, on a miss, builds
 * the conversation, sets up its per-conversation table, then chains an existence check into
 * ConversationSaveCallback to update or insert the row. Read paths build each conversation through
 * buildConversationFromCursor, which may also fill in a missing app key and request missing user
 * or group info. Most writers first check that the SDK is initialized and otherwise return a task
 * already holding false.
 */
package cn.jpush.im.android.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.jpush.android.PushAction;
import cn.jpush.android.util.Logger;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.avatar.CallbackHelper;
import cn.jpush.im.android.avatar.HashUtil;
import cn.jpush.im.android.conversation.ConversationImpl;
import cn.jpush.im.android.conversation.GroupEventInfo;
import cn.jpush.im.android.task.Task;
import cn.jpush.im.android.task.TaskFunction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ConversationHelper {
   /**
    * Index-addressed table of column names, table names, log tags and SQL fragments used
    * throughout this class. It is filled once by the static initializer, so every index read later
    * must be below its length of 46.
    */
   private static final String[] strings;
   /**
    * Created only in the final step of the static initializer, after the string table is
    * published. getOrCreateNamedConversation holds it across the cache lookup and the whole
    * creation path, so only one thread at a time runs that sequence.
    */
   private static final Object lock;

   // Decodes the XOR-obfuscated string table, one entry per pass of the outer loop.
   static {
      // Sized 46 so that the highest index read in this class, 45, has a slot.
      String[] decoded = new String[46];
      String encoded = "";
      // Starting state -1 falls to the default branch, which fills slot 0 and moves to state 0 and
      // slot 1. Each later case fills the current slot and advances both by one, so at every pass
      // slot equals state + 1, until case 44 fills slot 45.
      int state = -1;
      int slot = 0;

      outer:
      while(true) {
         char[] chars = encoded.toCharArray();
         int length = chars.length;
         int pos = 0;
         // strings of at most one character are decoded before the length check
         boolean decoding = length <= 1;

         // Alternates between two steps: XOR one character and advance pos, then test whether the
         // whole string is done. Setting decoding back to true below is what returns control to
         // the XOR step for the next character.
         while(true) {
            if(decoding) {
               int key;
               // The key depends only on pos % 5, so the pattern of keys repeats every five
               // characters; for example, position 7 gives 7 % 5 = 2 and uses the third key.
               switch(pos % 5) {
               case 0:
                  key = 69;
                  break;
               case 1:
                  key = 7;
                  break;
               case 2:
                  key = 42;
                  break;
               case 3:
                  key = 70;
                  break;
               default:
                  key = 49;
               }

               chars[pos] = (char)(chars[pos] ^ key);
               ++pos;
               decoding = false;
               continue;
            }

            if(length <= pos) {
               // Interning makes equal entries share one instance, so two slots that decode to the
               // same text hold the same String.
               String value = (new String(chars)).intern();
               switch(state) {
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
                  state = 13;
                  encoded = "";
                  slot = 14;
                  break;
               case 13:
                  decoded[slot] = value;
                  state = 14;
                  encoded = "";
                  slot = 15;
                  break;
               case 14:
                  decoded[slot] = value;
                  state = 15;
                  encoded = "";
                  slot = 16;
                  break;
               case 15:
                  decoded[slot] = value;
                  state = 16;
                  encoded = "";
                  slot = 17;
                  break;
               case 16:
                  decoded[slot] = value;
                  state = 17;
                  encoded = "";
                  slot = 18;
                  break;
               case 17:
                  decoded[slot] = value;
                  state = 18;
                  encoded = "";
                  slot = 19;
                  break;
               case 18:
                  decoded[slot] = value;
                  state = 19;
                  encoded = "";
                  slot = 20;
                  break;
               case 19:
                  decoded[slot] = value;
                  state = 20;
                  encoded = "";
                  slot = 21;
                  break;
               case 20:
                  decoded[slot] = value;
                  encoded = "";
                  state = 21;
                  slot = 22;
                  break;
               case 21:
                  decoded[slot] = value;
                  encoded = "";
                  state = 22;
                  slot = 23;
                  break;
               case 22:
                  decoded[slot] = value;
                  encoded = "";
                  state = 23;
                  slot = 24;
                  break;
               case 23:
                  decoded[slot] = value;
                  encoded = "";
                  state = 24;
                  slot = 25;
                  break;
               case 24:
                  decoded[slot] = value;
                  encoded = "";
                  state = 25;
                  slot = 26;
                  break;
               case 25:
                  decoded[slot] = value;
                  encoded = "";
                  state = 26;
                  slot = 27;
                  break;
               case 26:
                  decoded[slot] = value;
                  state = 27;
                  encoded = "";
                  slot = 28;
                  break;
               case 27:
                  decoded[slot] = value;
                  state = 28;
                  encoded = "";
                  slot = 29;
                  break;
               case 28:
                  decoded[slot] = value;
                  state = 29;
                  encoded = "";
                  slot = 30;
                  break;
               case 29:
                  decoded[slot] = value;
                  state = 30;
                  encoded = "";
                  slot = 31;
                  break;
               case 30:
                  decoded[slot] = value;
                  state = 31;
                  encoded = "";
                  slot = 32;
                  break;
               case 31:
                  decoded[slot] = value;
                  encoded = "";
                  state = 32;
                  slot = 33;
                  break;
               case 32:
                  decoded[slot] = value;
                  encoded = "";
                  state = 33;
                  slot = 34;
                  break;
               case 33:
                  decoded[slot] = value;
                  encoded = "";
                  state = 34;
                  slot = 35;
                  break;
               case 34:
                  decoded[slot] = value;
                  encoded = "";
                  state = 35;
                  slot = 36;
                  break;
               case 35:
                  decoded[slot] = value;
                  encoded = "";
                  state = 36;
                  slot = 37;
                  break;
               case 36:
                  decoded[slot] = value;
                  state = 37;
                  encoded = "";
                  slot = 38;
                  break;
               case 37:
                  decoded[slot] = value;
                  state = 38;
                  encoded = "";
                  slot = 39;
                  break;
               case 38:
                  decoded[slot] = value;
                  state = 39;
                  encoded = "";
                  slot = 40;
                  break;
               case 39:
                  decoded[slot] = value;
                  state = 40;
                  encoded = "";
                  slot = 41;
                  break;
               case 40:
                  decoded[slot] = value;
                  encoded = "";
                  state = 41;
                  slot = 42;
                  break;
               case 41:
                  decoded[slot] = value;
                  state = 42;
                  encoded = "";
                  slot = 43;
                  break;
               case 42:
                  decoded[slot] = value;
                  state = 43;
                  encoded = "";
                  slot = 44;
                  break;
               case 43:
                  decoded[slot] = value;
                  state = 44;
                  encoded = "";
                  slot = 45;
                  break;
               // Last state: slot 45 is filled, then the array is published and the lock is
               // created, and both loops end. Neither static field is set on any earlier path.
               case 44:
                  decoded[slot] = value;
                  strings = decoded;
                  lock = new Object();
                  break outer;
               default:
                  decoded[slot] = value;
                  encoded = "";
                  state = 0;
                  slot = 1;
               }
               // Leaves only the inner loop, so the outer loop starts over on the next encoded
               // string with pos back at 0.
               break;
            }

            decoding = true;
         }
      }
   }

   /**
    * Turns a group id string into a long, using -1 as the failure value. Null or empty input and
    * text that Long.parseLong rejects both log an error and give -1; text beyond the long range is
    * rejected the same way. For example, "123" gives 123 and "abc" gives -1.
    * buildConversationFromCursor tests for -1 before asking for group info.
    */
   private static long parseGroupId(String groupId) {
      long result;
      try {
         if(!TextUtils.isEmpty(groupId)) {
            result = Long.parseLong(groupId);
            return result;
         }

         Logger.e(strings[3], strings[19] + groupId);
      } catch (NumberFormatException e) {
         Logger.e(strings[3], strings[20]);
      }

      result = -1L;
      return result;
   }

   /**
    * Starts an asynchronous update of the one conversation row matched by the key columns for this
    * type. When the SDK is not initialized, or targetId or updateValues is null, no database work
    * starts and the returned task already holds false. Otherwise the task's result is whatever
    * DbHelper.updateAsync produces.
    */
   protected static Task<Boolean> updateConversation(ConversationType type, String targetId, String appkey, ContentValues updateValues) {
      if(!CallbackHelper.checkSdkInitialized(strings[1])) {
         return Task.forResult(Boolean.valueOf(false));
      } else if(targetId != null && updateValues != null) {
         String keyColumns = buildKeyColumns(type);
         String[] whereArgs = buildWhereArgs(type, targetId, appkey);
         return DbHelper.updateAsync(strings[4], updateValues, keyColumns, whereArgs);
      } else {
         Logger.d(strings[3], strings[0] + type + strings[2] + targetId);
         return Task.forResult(Boolean.valueOf(false));
      }
   }

   /**
    * Copies a message's summary into the latest-message columns. Only text messages keep their
    * text; every other content type stores an empty string. A null message resets the row to text
    * type, empty text and time 0.
    */
   protected static Task<Boolean> updateLatestMessage(ConversationType type, String targetId, String appkey, Message newMsg) {
      ContentValues values = new ContentValues();
      if(newMsg != null) {
         values.put(strings[8], newMsg.getContentType().toString());
         if(newMsg.getContentType().compareTo(ContentType.text) == 0) {
            TextContent content = (TextContent)newMsg.getContent();
            values.put(strings[7], content.getText());
         } else {
            values.put(strings[7], "");
         }

         values.put(strings[9], Long.valueOf(newMsg.getCreateTime()));
      } else {
         values.put(strings[8], ContentType.text.toString());
         values.put(strings[7], "");
         values.put(strings[9], Integer.valueOf(0));
      }

      return updateConversation(type, targetId, appkey, values);
   }

   /**
    * Looks up a row by type and target id only, with no app key, so for non-group types it returns
    * the first row for that id whatever its app key. A null type or a group id of 0 gives null
    * without a query.
    */
   protected static ConversationImpl queryConversationById(ConversationType type, long groupId) {
      ConversationImpl result;
      if(type != null && 0L != groupId) {
         String selection = HashUtil.buildSelection(new String[]{strings[17], strings[16]});
         String[] args = new String[]{type.toString(), String.valueOf(groupId)};
         result = queryFirstConversation(selection, args);
      } else {
         result = null;
      }

      return result;
   }

   /**
    * Passes a null display name, so the title of a new conversation comes from the stored user or
    * group data, or falls back to the target id.
    */
   protected static ConversationImpl getOrCreateConversation(ConversationType type, String targetId, String appkey) {
      return getOrCreateNamedConversation(type, targetId, appkey, (String)null);
   }

   /**
    * Returns the cached conversation when one exists and writes nothing in that case. On a miss it
    * builds a new conversation, sets up its table and title, and starts an asynchronous save, but
    * returns before that save finishes. It returns null when the SDK is not initialized, when type
    * is null, or when targetId is empty.
    */
   protected static ConversationImpl getOrCreateNamedConversation(ConversationType type, String targetId, String appKey, String displayName) {
      if(!CallbackHelper.checkSdkInitializedOrNotify(strings[40], null, 0)) {
         return null;
      } else if(type != null && !TextUtils.isEmpty(targetId)) {
         String targetAppKey = appKey;
         // For single conversations an empty or null app key becomes PushAction.appKey before the
         // cache lookup, so both forms find the same entry. Group conversations keep the key
         // exactly as passed.
         if(ConversationType.single == type) {
            targetAppKey = appKey;
            if(TextUtils.isEmpty(appKey)) {
               targetAppKey = PushAction.appKey;
            }
         }

         synchronized(lock) {
            ConversationImpl impl = ConversationCache.getInstance().getConversation(type, targetId, targetAppKey);
            if(impl == null) {
               impl = new ConversationImpl();
               impl.setType(type);
               impl.setTargetId(targetId);
               // The table name is a fixed prefix followed by the absolute hash code of the new
               // conversation's id; an id whose hash code is -42 ends in 42.
               impl.setTableName(String.valueOf((new StringBuilder(strings[45])).append(Math.abs(impl.getId().hashCode())).toString()));
               impl.setLastMsgDate(CallbackHelper.getCurrentTime());
               impl.setTargetAppKey(targetAppKey);
               String tableName = impl.getTableName();
               // Runs a statement built around the new table name synchronously, before the
               // pending group event below is turned into a message.
               DbHelper.execSQL((new StringBuilder(strings[43])).append(tableName).append(strings[35]).toString());
               // Title and avatar must be set here, before the row values are gathered below,
               // because those values read both of them.
               applyDisplayName(impl, displayName);
               if(ConversationType.group == impl.getType()) {
                  // Group target ids must be numeric at this point. Unlike parseGroupId, a failed
                  // parse is not caught here.
                  long groupId = Long.parseLong(impl.getTargetId());
                  if(GroupStateCache.hasPendingEvent(groupId)) {
                     GroupEventInfo eventInfo = GroupStateCache.getEventInfo(groupId);
                     // The stored event time is scaled by 1000 before the message is created; for
                     // example, 5 becomes 5000.
                     long eventTime = GroupStateCache.getEventTime(groupId) * 1000L;
                     // The pending event record for this group is deleted only when a message was
                     // created. If creation returns null, the record stays in GroupStateCache's
                     // store.
                     if(impl.createReceiveMessage(ContentType.eventNotification, eventInfo, "", strings[41], "", eventTime, 0L, "") != null) {
                        if(!CallbackHelper.checkSdkInitialized(strings[42])) {
                           Task.forResult(Boolean.valueOf(false));
                        } else {
                           DbHelper.deleteAsync(strings[37], strings[44], new String[]{String.valueOf(groupId)});
                        }
                     }
                  }
               }

               // These values fill the same columns that buildConversationFromCursor later reads
               // back.
               ContentValues values = new ContentValues();
               values.put(strings[13], impl.getId());
               values.put(strings[17], impl.getType().toString());
               values.put(strings[16], impl.getTargetId());
               values.put(strings[6], Integer.valueOf(impl.getUnReadMsgCnt()));
               values.put(strings[18], impl.getTableName());
               values.put(strings[14], impl.getTitle());
               values.put(strings[11], impl.getTargetAppKey());
               File avatarFile = impl.getAvatarFile();
               // An avatar path is stored only when the file exists at this moment; otherwise the
               // avatar column is left out of the values.
               if(avatarFile != null && avatarFile.exists()) {
                  values.put(strings[5], avatarFile.getAbsolutePath());
               }

               // When there is no latest message, the time column gets lastMsgDate, which is set
               // to the current time above. updateLatestMessage stores 0 in that case instead.
               Message msg = impl.getLatestMessage();
               if(msg != null) {
                  values.put(strings[8], msg.getContentType().toString());
                  if(msg.getContentType().compareTo(ContentType.text) == 0) {
                     TextContent content = (TextContent)msg.getContent();
                     values.put(strings[7], content.getText());
                  } else {
                     values.put(strings[7], "");
                  }

                  values.put(strings[9], Long.valueOf(msg.getCreateTime()));
               } else {
                  values.put(strings[8], ContentType.text.toString());
                  values.put(strings[7], "");
                  values.put(strings[9], Long.valueOf(impl.getLastMsgDate()));
               }

               // Check whether the row already exists, then update or insert it
               ConversationType conversationType = impl.getType();
               String conversationTargetId = impl.getTargetId();
               String conversationAppKey = impl.getTargetAppKey();
               // The chain must resolve to a Boolean, because ConversationSaveCallback reads a
               // Boolean from it. UnreadCheckCallback turns the Integer from the previous step
               // into true when it is above 0.
               Task existsTask;
               if(!CallbackHelper.checkSdkInitialized(strings[38])) {
                  existsTask = Task.forResult(Boolean.valueOf(false));
               } else if(conversationType != null && conversationTargetId != null) {
                  String selection = buildKeyColumns(conversationType);
                  String[] selectionArgs = buildWhereArgs(conversationType, conversationTargetId, conversationAppKey);
                  String sql = strings[28];
                  // The WHERE fragment and the key columns are appended only when the selection is
                  // not empty; the key arguments are passed either way.
                  existsTask = DbHelper.rawQueryAsync(!TextUtils.isEmpty(selection) ? sql + strings[27] + selection : sql, selectionArgs)
                        .continueWith(new CountQueryCallback())
                        .continueWith(new UnreadCheckCallback());
               } else {
                  Logger.d(strings[3], strings[39] + conversationType + strings[22] + conversationTargetId + strings[24] + conversationAppKey);
                  existsTask = Task.forResult(Boolean.valueOf(false));
               }

               // The returned task is not waited on, so callers get the conversation before its
               // row is written. When the SDK is not initialized the check resolves to false, and
               // the save callback takes its insert branch.
               existsTask.continueWithTask(new ConversationSaveCallback(values, impl));
            }

            return impl;
         }
      } else {
         Logger.e(strings[3], strings[36] + type + strings[22] + targetId);
         return null;
      }
   }

   /**
    * Returns null without a query when the SDK is not initialized. Otherwise it hands the cursor
    * to readFirstConversation, which builds a conversation from the first row only and closes the
    * cursor.
    */
   private static ConversationImpl queryFirstConversation(String selection, String[] selectionArgs) {
      ConversationImpl result;
      if(!CallbackHelper.checkSdkInitialized(strings[25])) {
         result = null;
      } else {
         Cursor cursor = DbHelper.query(strings[4], (String[])null, selection, selectionArgs, strings[21], null);
         result = readFirstConversation(cursor);
      }

      return result;
   }

   /**
    * Group rows are keyed by type and target id. Every other type adds the app key, so the same
    * user id under two app keys gives two rows. The column order must match buildWhereArgs: for
    * single, "u1" and "k1", the columns are type, target and app key, and the arguments are
    * "single", "u1" and "k1".
    */
   private static String buildKeyColumns(ConversationType type) {
      String[] columns;
      if(ConversationType.group == type) {
         columns = new String[]{strings[17], strings[16]};
      } else {
         columns = new String[]{strings[17], strings[16], strings[11]};
      }

      return HashUtil.buildSelection(columns);
   }

   /**
    * Returns the table-name column of every conversation row, in cursor order, not the
    * conversation id column.
    */
   public static List<String> getAllConversationIds() {
      String[] columns = new String[]{strings[18]};
      Cursor cursor = DbHelper.query(strings[4], columns, (String)null, (String[])null, (String)null, null);
      return readConversationIds(cursor);
   }

   /**
    * Appends one ConversationImpl per row to the caller's list and returns that same list. A null
    * cursor leaves the list unchanged. The cursor is closed on the empty, normal and exception
    * paths. The cast to T is unchecked, so the list's element type must accept ConversationImpl.
    */
   private static <T extends Conversation> List<T> fillConversations(Cursor cursor, List<T> conversations) {
      if(cursor != null && cursor.getCount() > 0) {
         try {
            while(cursor.moveToNext()) {
               ConversationImpl conversation = buildConversationFromCursor(cursor);
               conversations.add((T)conversation);
            }
         } catch (Throwable e) {
            cursor.close();
            throw e;
         }
      } else if(cursor == null) {
         return conversations;
      }

      cursor.close();
      return conversations;
   }

   /**
    * Reads every conversation row into the given list; it does not check whether the SDK is
    * initialized, unlike queryFirstConversation.
    */
   protected static <T extends Conversation> List<T> loadAllConversations(List<T> conversationList) {
      Cursor cursor = DbHelper.query(strings[4], (String[])null, (String)null, (String[])null, strings[21], null);
      return fillConversations(cursor, conversationList);
   }

   /**
    * Sets the title, and for single conversations possibly the avatar path. For single
    * conversations the order is: the given display name, then the user's note name, then nickname,
    * then the target id. When no user record exists, only the display name or target id is used
    * and no avatar is set. Any type other than single or group is left unchanged.
    */
   private static void applyDisplayName(ConversationImpl conversation, String displayName) {
      ConversationType type = conversation.getType();
      String targetId = conversation.getTargetId();
      String targetAppKey = conversation.getTargetAppKey();
      if(ConversationType.single == type) {
         UserInfo userByName = UserTable.getUserByName(targetId, targetAppKey);
         if(userByName == null) {
            if(!TextUtils.isEmpty(displayName)) {
               Logger.trace();
               conversation.setTitle(displayName);
               return;
            }

            Logger.trace();
            conversation.setTitle(targetId);
            return;
         }

         String title;
         label74: {
            if(!TextUtils.isEmpty(displayName)) {
               Logger.trace();
               title = displayName;
               conversation.setTitle(displayName);
            } else if(!TextUtils.isEmpty(userByName.getNotename())) {
               new StringBuilder(strings[29]).append(userByName.getNotename());
               Logger.trace();
               title = userByName.getNotename();
               conversation.setTitle(title);
            } else {
               if(TextUtils.isEmpty(userByName.getNickname())) {
                  Logger.trace();
                  conversation.setTitle(targetId);
                  // Leaves the labelled block, so the avatar step below still runs when the target
                  // id is used as the title.
                  break label74;
               }

               new StringBuilder(strings[31]).append(userByName.getNickname());
               Logger.trace();
               title = userByName.getNickname();
               conversation.setTitle(title);
            }
         }

         // The avatar path comes only from a known user whose avatar file currently exists.
         File file = userByName.getAvatarFile();
         if(file != null && file.exists()) {
            new StringBuilder(strings[32]).append(file.getAbsolutePath());
            Logger.trace();
            conversation.setAvatarPath(file.getAbsolutePath());
         }
      } else if(ConversationType.group == type) {
         // For groups the order is: the given display name, then the cached group name, then a
         // title built by GroupInfoCache when group info exists, then the target id. The id must
         // be numeric, because this parse is not caught.
         long gid = Long.parseLong(conversation.getTargetId());
         GroupInfo groupInfo = GroupInfoCache.getGroupInfo(gid);
         if(!TextUtils.isEmpty(displayName)) {
            Logger.trace();
            conversation.setTitle(displayName);
         } else if(groupInfo != null && !TextUtils.isEmpty(groupInfo.getGroupName())) {
            new StringBuilder(strings[30]).append(groupInfo.getGroupName());
            Logger.trace();
            conversation.setTitle(String.valueOf(groupInfo.getGroupName()));
         } else if(groupInfo != null) {
            Logger.trace();
            // This branch is reached only when displayName is empty, so that is what
            // buildGroupTitle receives.
            conversation.setTitle(GroupInfoCache.buildGroupTitle(gid, displayName));
         } else {
            Logger.trace();
            conversation.setTitle(targetId);
         }
      }

   }

   /**
    * TextUtils.isEmpty(null) is true, so the WHERE fragment is never appended and the query runs
    * with no arguments over all rows.
    */
   public static int getTotalUnreadCount() {
      String sql = strings[28];
      return sumUnreadCount(DbHelper.rawQuery(!TextUtils.isEmpty(null) ? sql + strings[27] + (String)null : sql, (String[])null));
   }

   /**
    * Reads the unread column for one conversation through its key columns. It gives 0 when no row
    * matches or the cursor is null.
    */
   protected static int getUnreadCount(ConversationType type, String targetId, String appKey) {
      String[] columns = new String[]{strings[6]};
      String selection = buildKeyColumns(type);
      String[] selectionArgs = buildWhereArgs(type, targetId, appKey);
      Cursor cursor = DbHelper.query(strings[4], columns, selection, selectionArgs, null, null);
      return readUnreadCount(cursor);
   }

   protected static Task<Boolean> updateAvatarPath(ConversationType type, String targetId, String appKey, String avatarPath) {
      ContentValues values = new ContentValues();
      values.put(strings[5], avatarPath);
      return updateConversation(type, targetId, appKey, values);
   }

   /**
    * Rebuilds a conversation from the cursor's current row; the caller must have already moved the
    * cursor. The type and latest-type columns must hold enum constant names, because valueOf is
    * applied to them.
    */
   private static ConversationImpl buildConversationFromCursor(Cursor cursor) {
      if(cursor == null) {
         return null;
      } else {
         String targetId = cursor.getString(cursor.getColumnIndex(strings[16]));
         ConversationType type = ConversationType.valueOf(cursor.getString(cursor.getColumnIndex(strings[17])));
         ConversationImpl conversation = new ConversationImpl();
         conversation.setId(cursor.getString(cursor.getColumnIndex(strings[13])));
         conversation.setTargetId(targetId);
         conversation.setType(type);
         conversation.setLatestType(ContentType.valueOf(cursor.getString(cursor.getColumnIndex(strings[8]))));
         conversation.setLatestText(cursor.getString(cursor.getColumnIndex(strings[7])));
         conversation.setLastMsgDate(cursor.getLong(cursor.getColumnIndex(strings[9])));
         conversation.setUnreadMsgCnt(cursor.getInt(cursor.getColumnIndex(strings[6])));
         conversation.setTableName(cursor.getString(cursor.getColumnIndex(strings[18])));
         String title = cursor.getString(cursor.getColumnIndex(strings[14]));
         String originalPath = cursor.getString(cursor.getColumnIndex(strings[5]));
         // A stored non-empty title is used as is, together with the stored avatar path. An empty
         // title is worked out again from user or group data, with no display name.
         if(TextUtils.isEmpty(title)) {
            applyDisplayName(conversation, (String)null);
         } else {
            conversation.setTitle(title);
            conversation.setAvatarPath(originalPath);
         }

         String appkey = cursor.getString(cursor.getColumnIndex(strings[11]));
         // A single conversation stored without an app key gets the default key in memory at once.
         // When the SDK is initialized, an asynchronous update also writes that key into every
         // single row for this target id, because the selection leaves out the app key.
         if(TextUtils.isEmpty(appkey) && type == ConversationType.single) {
            String applicationKey = PushAction.appKey;
            conversation.setTargetAppKey(PushAction.appKey);
            if(CallbackHelper.checkSdkInitialized(strings[12])) {
               if(targetId != null) {
                  ContentValues values = new ContentValues();
                  values.put(strings[11], PushAction.appKey);
                  String selection = HashUtil.buildSelection(new String[]{strings[17], strings[16]});
                  String[] args = new String[]{ConversationType.single.toString(), targetId};
                  DbHelper.updateAsync(strings[4], values, selection, args);
               } else {
                  Logger.d(strings[3], strings[10]);
                  Task.forResult(Boolean.valueOf(false));
               }
            } else {
               Task.forResult(Boolean.valueOf(false));
            }

            // Replaces the local key, so the user lookup below uses the default key instead of the
            // empty stored one.
            appkey = applicationKey;
         } else {
            conversation.setTargetAppKey(appkey);
         }

         // Group info is requested only for an id that parses and is not yet cached. Every
         // non-group type requests user info when UserTable lacks it. These requests are not
         // waited on, so the conversation is returned before they finish.
         if(type == ConversationType.group) {
            long gid = parseGroupId(targetId);
            if(-1L != gid && !GroupInfoCache.hasGroupInfo(gid)) {
               Logger.trace();
               JMessageClient.getGroupInfo(gid, new GroupInfoCallback());
            }
         } else if(!UserTable.hasUser(targetId, appkey)) {
            Logger.trace();
            JMessageClient.getUserInfo(targetId, appkey, new UserInfoCallback(appkey));
         }

         StringBuilder logString = (new StringBuilder(strings[15])).append(conversation);
         Logger.trace();
         return conversation;
      }
   }

   /**
    * Blocking version of updateConversation: it uses the same guards and key columns, but returns
    * DbHelper.update's result directly.
    */
   protected static boolean updateConversationSync(ConversationType type, String targetId, String appkey, ContentValues updateValues) {
      if(!CallbackHelper.checkSdkInitialized(strings[1])) {
         return false;
      } else if(targetId != null && updateValues != null) {
         String keyColumns = buildKeyColumns(type);
         String[] whereArgs = buildWhereArgs(type, targetId, appkey);
         return DbHelper.update(strings[4], updateValues, keyColumns, whereArgs);
      } else {
         Logger.d(strings[3], strings[0] + type + strings[2] + targetId);
         return false;
      }
   }

   /**
    * Keeps the unread value from the last row read, so with one matching row that row's value is
    * returned. A null or empty cursor gives 0. The cursor is closed on every path that has one.
    */
   private static int readUnreadCount(Cursor cursor) {
      int unreadCount = 0;
      if(cursor != null && cursor.getCount() > 0) {
         try {
            while(cursor.moveToNext()) {
               unreadCount = cursor.getInt(cursor.getColumnIndex(strings[6]));
            }
         } catch (Throwable e) {
            cursor.close();
            throw e;
         }
      } else if(cursor == null) {
         return unreadCount;
      }

      cursor.close();
      return unreadCount;
   }

   /**
    * Sets the stored unread count to 0 for one conversation; the in-memory object is not touched
    * here.
    */
   protected static Task<Boolean> clearUnreadCount(ConversationType type, String targetId, String appkey) {
      ContentValues values = new ContentValues();
      values.put(strings[6], Integer.valueOf(0));
      return updateConversation(type, targetId, appkey, values);
   }

   /**
    * Stores a title. A later buildConversationFromCursor prefers this stored title over user or
    * group data.
    */
   protected static Task<Boolean> updateTitle(ConversationType type, String targetId, String appkey, String title) {
      ContentValues values = new ContentValues();
      values.put(strings[14], title);
      return updateConversation(type, targetId, appkey, values);
   }

   /**
    * The row is looked up synchronously first, because its table name is needed after the
    * asynchronous delete has removed the row. A null type or target gives a task already holding
    * false.
    */
   protected static Task<Boolean> deleteConversation(ConversationType type, String targetId, String appkey) {
      Task result;
      if(type != null && targetId != null) {
         final ConversationImpl conversation = findConversation(type, targetId, appkey);
         String selection = buildKeyColumns(type);
         String[] selectionArgs = buildWhereArgs(type, targetId, appkey);
         result = DbHelper.deleteAsync(strings[4], selection, selectionArgs).continueWith(new TaskFunction() {
            // Filled by this callback's own initializer, which follows the same slot pattern as
            // the outer class's, but with three slots.
            private static final String[] strings;

            // Decodes the XOR-obfuscated string table of this callback.
            static {
               String[] decoded = new String[3];
               String encoded = "";
               // State -1 fills slot 0, state 0 fills slot 1 and moves to slot 2, and state 1
               // fills slot 2 and publishes the array.
               int state = -1;
               int slot = 0;

               outer:
               while(true) {
                  char[] chars = encoded.toCharArray();
                  int length = chars.length;
                  int pos = 0;
                  // strings of at most one character are decoded before the length check
                  boolean decoding = length <= 1;

                  while(true) {
                     if(decoding) {
                        int key;
                        // Positions with pos % 5 equal to 2 or 3 share one key, so only four
                        // distinct keys are used.
                        switch(pos % 5) {
                        case 0:
                           key = 125;
                           break;
                        case 1:
                           key = 124;
                           break;
                        case 2:
                        case 3:
                           key = 87;
                           break;
                        default:
                           key = 104;
                        }

                        chars[pos] = (char)(chars[pos] ^ key);
                        ++pos;
                        decoding = false;
                        continue;
                     }

                     if(length <= pos) {
                        String value = (new String(chars)).intern();
                        switch(state) {
                        case 0:
                           decoded[slot] = value;
                           slot = 2;
                           encoded = "";
                           state = 1;
                           continue outer;
                        case 1:
                           decoded[slot] = value;
                           strings = decoded;
                           break outer;
                        default:
                           decoded[slot] = value;
                           encoded = "";
                           state = 0;
                           slot = 1;
                           continue outer;
                        }
                     }

                     decoding = true;
                  }
               }
            }

            @Override
            public final Object then(Task task) throws Exception {
               // Extra work runs only when the delete result is true and a row was found. When
               // findConversation returned null, nothing more happens.
               if(((Boolean)task.getResult()).booleanValue() && conversation != null) {
                  String tableName = conversation.getTableName();
                  if(tableName != null) {
                     // The table name is used in a statement only after NameValidator accepts it.
                     // Otherwise the case is only logged.
                     if(NameValidator.isValid(tableName)) {
                        DbHelper.execSQL((new StringBuilder(strings[2])).append(tableName).toString());
                     } else {
                        Logger.log(strings[1], strings[0]);
                     }
                  }
               }

               // Resolves to true whatever the delete result was, so callers cannot tell from this
               // task whether a row was removed.
               return Boolean.valueOf(true);
            }
         });
      } else {
         Logger.d(strings[3], strings[34] + type + strings[2] + targetId + strings[33] + appkey);
         result = Task.forResult(Boolean.valueOf(false));
      }

      return result;
   }

   /**
    * Builds a conversation from the first row only and ignores the rest. A null or empty cursor
    * gives null. The cursor is closed on every path that has one.
    */
   private static ConversationImpl readFirstConversation(Cursor cursor) {
      ConversationImpl conversation = null;
      if(cursor != null && cursor.getCount() > 0) {
         try {
            if(cursor.moveToFirst()) {
               conversation = buildConversationFromCursor(cursor);
            }
         } catch (Throwable e) {
            cursor.close();
            throw e;
         }
      } else if(cursor == null) {
         return conversation;
      }

      cursor.close();
      return conversation;
   }

   /**
    * Finds one row through the same key columns as the update and delete paths. A null type or
    * target id is logged and gives null.
    */
   protected static ConversationImpl findConversation(ConversationType type, String targetId, String appKey) {
      ConversationImpl result;
      if(type != null && targetId != null) {
         String selection = buildKeyColumns(type);
         String[] selectionArgs = buildWhereArgs(type, targetId, appKey);
         result = queryFirstConversation(selection, selectionArgs);
      } else {
         Logger.d(strings[3], strings[23] + type + strings[22] + targetId + strings[24] + appKey);
         result = null;
      }

      return result;
   }

   /**
    * Collects the table-name column from every row, in cursor order. A null cursor gives an empty
    * list, and the cursor is closed whenever one was passed.
    */
   private static List<String> readConversationIds(Cursor cursor) {
      ArrayList conversationIdList = new ArrayList();
      if(cursor != null && cursor.getCount() > 0) {
         try {
            while(cursor.moveToNext()) {
               String tableName = cursor.getString(cursor.getColumnIndex(strings[18]));
               conversationIdList.add(tableName);
            }
         } catch (Throwable e) {
            cursor.close();
            throw e;
         }
      } else if(cursor == null) {
         return conversationIdList;
      }

      cursor.close();
      return conversationIdList;
   }

   /**
    * Overwrites the result with each row's value, so it returns the value from the final row
    * rather than adding the rows together. A null or empty cursor gives 0.
    */
   static int sumUnreadCount(Cursor cursor) {
      int sum = 0;
      if(cursor != null && cursor.getCount() > 0) {
         try {
            while(cursor.moveToNext()) {
               sum = cursor.getInt(cursor.getColumnIndex(strings[26]));
            }
         } catch (Throwable e) {
            cursor.close();
            throw e;
         }

         cursor.close();
      } else if(cursor != null) {
         cursor.close();
      }

      Logger.trace();
      return sum;
   }

   /**
    * Argument order must match buildKeyColumns. Group gives two values, type and target id; every
    * other type appends the app key, which may be null. Type must not be null, because its
    * toString() is called.
    */
   private static String[] buildWhereArgs(ConversationType type, String targetId, String appKey) {
      String[] args;
      if(ConversationType.group == type) {
         args = new String[]{type.toString(), targetId};
      } else {
         args = new String[]{type.toString(), targetId, appKey};
      }

      return args;
   }
}
