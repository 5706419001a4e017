package cn.jpush.im.android.c.b.a.payload;

import a.a.a.a.a.a_2;
import a.a.b.a.b_2;

import cn.jpush.im.android.c.b.message.TextContent;
import cn.jpush.im.android.c.b.message.Type3Payload;

public class u extends BaseMessage {
    public static final String CLASS_NAME = "cn.jpush.im.android.c.b.a.b.u";
    @a_2
    long userId;
    @a_2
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
        if (this.text != null) {
            builder.setTextContent(TextContent.newBuilder().setText(b_2.a(this.text)).build());
        }
        return new MessageContent2(3, timestamp, s, builder.build());
    }
}
