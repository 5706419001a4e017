// Stands in for the JMessage SDK's protobuf message Type3Payload (not served): a text sent to one user.
package cn.jpush.im.android.c.b.message;

import java.io.Serializable;

public class Type3Payload implements Serializable {
    private long userId;
    private TextContent textContent;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final Type3Payload payload = new Type3Payload();

        public Builder setUserId(long userId) {
            payload.userId = userId;
            return this;
        }

        public Builder setTextContent(TextContent textContent) {
            payload.textContent = textContent;
            return this;
        }

        public Type3Payload build() {
            return payload;
        }
    }
}
