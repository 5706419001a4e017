// Stands in for the JMessage SDK's protobuf message MessageHead (not served): type, flags, scope, time and text of a message.
package cn.jpush.im.android.c.b.envelope;

import a.a.b.a.b_2;

import java.io.Serializable;

public class MessageHead implements Serializable {
    private int type, flags, scope;
    private long timestamp;
    private b_2 text;

    public int getType() { return type; }
    public int getFlags() { return flags; }
    public long getTimestamp() { return timestamp; }
    public b_2 getText() { return text; }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final MessageHead head = new MessageHead();

        public Builder setType(int type) { head.type = type; return this; }
        public Builder setFlags(int flags) { head.flags = flags; return this; }
        public Builder setScope(int scope) { head.scope = scope; return this; }
        public Builder setTimestamp(long timestamp) { head.timestamp = timestamp; return this; }
        public Builder setText(b_2 text) { head.text = text; return this; }
        public MessageHead build() { return head; }
    }
}
