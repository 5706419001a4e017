/*
 * Turns the Integer result of the previous task into a Boolean that is true only when the value is
 * above 0. getOrCreateNamedConversation places it after the count step, so
 * ConversationSaveCallback sees true when a matching row exists. It builds a log line with the
 * outcome and calls Logger.trace().
 */
package cn.jpush.im.android.cache;

import cn.jpush.android.util.Logger;
import cn.jpush.im.android.task.Task;
import cn.jpush.im.android.task.TaskFunction;

final class UnreadCheckCallback implements TaskFunction {
   private static final String strings;

   // Decodes the XOR-obfuscated log prefix.
   static {
      char[] chars = "".toCharArray();
      int length = chars.length;
      int pos = 0;
      if(length <= 1 || length > pos) {
         do {
            int key;
            switch(pos % 5) {
            case 0:
               key = 81;
               break;
            case 1:
               key = 87;
               break;
            case 3:
               key = 71;
               break;
            default:
               key = 93;
            }

            chars[pos] = (char)(chars[pos] ^ key);
            ++pos;
         } while(length > pos);
      }

      strings = (new String(chars)).intern();
   }

   @Override
   public final Object then(Task task) throws Exception {
      Integer value = (Integer)task.getResult();
      StringBuilder logString = new StringBuilder(strings);
      boolean hasRows;
      // A count of 3 gives true; 0 or any negative value gives false.
      if(value.intValue() > 0) {
         hasRows = true;
      } else {
         hasRows = false;
      }

      logString.append(hasRows);
      Logger.trace();
      boolean result;
      // Repeats the earlier test, so the returned value always equals the logged one.
      if(value.intValue() > 0) {
         result = true;
      } else {
         result = false;
      }

      return Boolean.valueOf(result);
   }
}
