// Stands in for the JMessage SDK's GroupEventInfo (not served): a group event shown as a message.
package cn.jpush.im.android.conversation;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;

public class GroupEventInfo extends MessageContent {
    public GroupEventInfo() {
        super(ContentType.eventNotification);
    }
}
