/*
 * Describes a type-3 message with a user id and optional text, and turns it into a MessageContent2
 * carrying a Type3Payload. The constructor sets the destination fields inherited from BaseMessage,
 * and buildMessage later supplies the timestamp and head text.
 */
package cn.jpush.im.android.c.b.a.payload;

import com.google.gson.annotations.Expose;
import com.google.protobuf.ByteString;

import cn.jpush.im.android.c.b.message.TextContent;
import cn.jpush.im.android.c.b.message.Type3Payload;

public class u extends BaseMessage {
    public static final String CLASS_NAME = "cn.jpush.im.android.c.b.a.b.u";
    @Expose
    long userId;
    @Expose
    String text;

    public u(long userId, String text, long dst, long dstType) {
        messageType = 3;
        this.destination = dst;
        this.destinationType = dstType;
        this.userId = userId;
        this.text = text;
    }

    @Override
    final MessageContent2 buildMessage(long timestamp, String s) {
        Type3Payload.Builder builder = Type3Payload.newBuilder().setUserId(this.userId);
        // A null text leaves the payload's text content unset, so only the user id is sent.
        if (this.text != null) {
            builder.setTextContent(TextContent.newBuilder().setText(ByteString.copyFromUtf8(this.text)).build());
        }
        return new MessageContent2(3, timestamp, s, builder.build());
    }
}
