// Stands in for the JMessage SDK's protobuf message MessageBody (not served): the options and the one payload of a message.
package cn.jpush.im.android.c.b.envelope;

import cn.jpush.im.android.c.b.basic.Type1Payload;
import cn.jpush.im.android.c.b.basic.Type2Payload;
import cn.jpush.im.android.c.b.basic.Type23Payload;
import cn.jpush.im.android.c.b.contact.Type5Payload;
import cn.jpush.im.android.c.b.contact.Type6Payload;
import cn.jpush.im.android.c.b.contact.Type7Payload;
import cn.jpush.im.android.c.b.contact.Type18Payload;
import cn.jpush.im.android.c.b.contact.Type19Payload;
import cn.jpush.im.android.c.b.group.Type8Payload;
import cn.jpush.im.android.c.b.group.Type9Payload;
import cn.jpush.im.android.c.b.group.Type10Payload;
import cn.jpush.im.android.c.b.group.Type11Payload;
import cn.jpush.im.android.c.b.group.Type12Payload;
import cn.jpush.im.android.c.b.message.Type3Payload;
import cn.jpush.im.android.c.b.message.Type4Payload;
import cn.jpush.im.android.c.b.message.Type13Payload;
import cn.jpush.im.android.c.b.message.Type14Payload;
import cn.jpush.im.android.c.b.message.Type15Payload;
import cn.jpush.im.android.c.b.message.Type16Payload;
import cn.jpush.im.android.c.b.message.Type31Payload;
import cn.jpush.im.android.c.b.message.Type32Payload;
import cn.jpush.im.android.c.b.message.Type33Payload;
import cn.jpush.im.android.c.b.message.Type34Payload;
import cn.jpush.im.android.c.b.message.Type35Payload;
import cn.jpush.im.android.c.b.message.Type36Payload;

import java.io.Serializable;

public class MessageBody implements Serializable {
    private MessageOptions options;
    private Object payload;

    public MessageOptions getOptions() { return options; }

    private <T> T get(Class<T> type) {
        return type.isInstance(payload) ? type.cast(payload) : null;
    }

    public Type1Payload getType1Payload() { return get(Type1Payload.class); }
    public Type2Payload getType2Payload() { return get(Type2Payload.class); }
    public Type3Payload getType3Payload() { return get(Type3Payload.class); }
    public Type4Payload getType4Payload() { return get(Type4Payload.class); }
    public Type5Payload getType5Payload() { return get(Type5Payload.class); }
    public Type6Payload getType6Payload() { return get(Type6Payload.class); }
    public Type7Payload getType7Payload() { return get(Type7Payload.class); }
    public Type8Payload getType8Payload() { return get(Type8Payload.class); }
    public Type9Payload getType9Payload() { return get(Type9Payload.class); }
    public Type10Payload getType10Payload() { return get(Type10Payload.class); }
    public Type11Payload getType11Payload() { return get(Type11Payload.class); }
    public Type12Payload getType12Payload() { return get(Type12Payload.class); }
    public Type13Payload getType13Payload() { return get(Type13Payload.class); }
    public Type14Payload getType14Payload() { return get(Type14Payload.class); }
    public Type15Payload getType15Payload() { return get(Type15Payload.class); }
    public Type16Payload getType16Payload() { return get(Type16Payload.class); }
    public Type18Payload getType18Payload() { return get(Type18Payload.class); }
    public Type19Payload getType19Payload() { return get(Type19Payload.class); }
    public Type23Payload getType23Payload() { return get(Type23Payload.class); }
    public Type31Payload getType31Payload() { return get(Type31Payload.class); }
    public Type32Payload getType32Payload() { return get(Type32Payload.class); }
    public Type33Payload getType33Payload() { return get(Type33Payload.class); }
    public Type34Payload getType34Payload() { return get(Type34Payload.class); }
    public Type35Payload getType35Payload() { return get(Type35Payload.class); }
    public Type36Payload getType36Payload() { return get(Type36Payload.class); }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final MessageBody body = new MessageBody();

        public Builder setOptions(MessageOptions options) { body.options = options; return this; }
        public Builder setType1Payload(Type1Payload payload) { body.payload = payload; return this; }
        public Builder setType2Payload(Type2Payload payload) { body.payload = payload; return this; }
        public Builder setType3Payload(Type3Payload payload) { body.payload = payload; return this; }
        public Builder setType4Payload(Type4Payload payload) { body.payload = payload; return this; }
        public Builder setType5Payload(Type5Payload payload) { body.payload = payload; return this; }
        public Builder setType6Payload(Type6Payload payload) { body.payload = payload; return this; }
        public Builder setType7Payload(Type7Payload payload) { body.payload = payload; return this; }
        public Builder setType8Payload(Type8Payload payload) { body.payload = payload; return this; }
        public Builder setType9Payload(Type9Payload payload) { body.payload = payload; return this; }
        public Builder setType10Payload(Type10Payload payload) { body.payload = payload; return this; }
        public Builder setType11Payload(Type11Payload payload) { body.payload = payload; return this; }
        public Builder setType12Payload(Type12Payload payload) { body.payload = payload; return this; }
        public Builder setType13Payload(Type13Payload payload) { body.payload = payload; return this; }
        public Builder setType14Payload(Type14Payload payload) { body.payload = payload; return this; }
        public Builder setType15Payload(Type15Payload payload) { body.payload = payload; return this; }
        public Builder setType16Payload(Type16Payload payload) { body.payload = payload; return this; }
        public Builder setType18Payload(Type18Payload payload) { body.payload = payload; return this; }
        public Builder setType19Payload(Type19Payload payload) { body.payload = payload; return this; }
        public Builder setType23Payload(Type23Payload payload) { body.payload = payload; return this; }
        public Builder setType31Payload(Type31Payload payload) { body.payload = payload; return this; }
        public Builder setType32Payload(Type32Payload payload) { body.payload = payload; return this; }
        public Builder setType33Payload(Type33Payload payload) { body.payload = payload; return this; }
        public Builder setType34Payload(Type34Payload payload) { body.payload = payload; return this; }
        public Builder setType35Payload(Type35Payload payload) { body.payload = payload; return this; }
        public Builder setType36Payload(Type36Payload payload) { body.payload = payload; return this; }
        public MessageBody build() { return body; }
    }
}
