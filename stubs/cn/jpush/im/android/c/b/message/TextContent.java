// Stands in for the JMessage SDK's protobuf message TextContent (not served).
package cn.jpush.im.android.c.b.message;

import com.google.protobuf.ByteString;

import java.io.Serializable;

public class TextContent implements Serializable {
    private ByteString text;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final TextContent content = new TextContent();

        public Builder setText(ByteString text) {
            content.text = text;
            return this;
        }

        public TextContent build() {
            return content;
        }
    }
}
