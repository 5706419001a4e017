// Stands in for the JMessage SDK's protobuf message MessageHead (not served): type, flags, scope, time and text of a message.
package cn.jpush.im.android.c.b.envelope;

import com.google.protobuf.ByteString;

import java.io.Serializable;

public class MessageHead implements Serializable {
    private int type, flags, scope;
    private long timestamp;
    private ByteString text;

    public int getType() { return type; }
    public int getFlags() { return flags; }
    public long getTimestamp() { return timestamp; }
    public ByteString getText() { return text; }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final MessageHead head = new MessageHead();

        public Builder setType(int type) { head.type = type; return this; }
        public Builder setFlags(int flags) { head.flags = flags; return this; }
        public Builder setScope(int scope) { head.scope = scope; return this; }
        public Builder setTimestamp(long timestamp) { head.timestamp = timestamp; return this; }
        public Builder setText(ByteString text) { head.text = text; return this; }
        public MessageHead build() { return head; }
    }
}
