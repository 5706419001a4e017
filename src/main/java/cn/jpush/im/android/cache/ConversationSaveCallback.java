/*
 * Finishes the create path of getOrCreateNamedConversation once the existence check has resolved.
 * The constructor captures the row values and the conversation, and then() reads both. A true
 * result updates the existing row, matched by the conversation id alone. A false result inserts
 * the values and chains a ConversationSaveFallbackCallback, which gets this instance.
 */
package cn.jpush.im.android.cache;

import android.content.ContentValues;

import cn.jpush.im.android.conversation.ConversationImpl;
import cn.jpush.im.android.task.Task;
import cn.jpush.im.android.task.TaskFunction;

final class ConversationSaveCallback implements TaskFunction {
   private static final String[] strings;
   /**
    * Full column set built in getOrCreateNamedConversation; the update and insert branches both
    * write the same values.
    */
   final ContentValues values;
   /**
    * Supplies the id that is used as the only selection argument in the update branch.
    */
   final ConversationImpl conversation;

   // Decodes the XOR-obfuscated string table of this callback.
   static {
      // Two slots: state -1 fills slot 0 and moves to state 0, and state 0 fills slot 1 and
      // publishes the array.
      String[] decoded = new String[2];
      String encoded = "";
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
               switch(pos % 5) {
               case 0:
                  key = 28;
                  break;
               case 1:
                  key = 35;
                  break;
               case 2:
                  key = 5;
                  break;
               case 3:
                  key = 75;
                  break;
               default:
                  key = 11;
               }

               chars[pos] = (char)(chars[pos] ^ key);
               ++pos;
               decoding = false;
               continue;
            }

            if(length <= pos) {
               String value = (new String(chars)).intern();
               if(state != 0) {
                  decoded[slot] = value;
                  encoded = "";
                  state = 0;
                  slot = 1;
                  break;
               }

               decoded[slot] = value;
               strings = decoded;
               break outer;
            }

            decoding = true;
         }
      }
   }

   ConversationSaveCallback(ContentValues updateValues, ConversationImpl conversation) {
      this.values = updateValues;
      this.conversation = conversation;
   }

   // Updates the existing row, or inserts a new one when none was found.
   @Override
   public final Object then(Task issuccess) throws Exception {
      // The previous task must resolve to a Boolean. In the getOrCreateNamedConversation chain it
      // is true only when the row count was above 0.
      return ((Boolean)issuccess.getResult()).booleanValue()?DbHelper.updateAsync(strings[1], this.values, strings[0], new String[]{this.conversation.getId()}):DbHelper.insertAsync(strings[1], this.values).continueWith(new ConversationSaveFallbackCallback(this));
   }
}
