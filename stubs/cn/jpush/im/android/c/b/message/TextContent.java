// Stands in for the JMessage SDK's protobuf message TextContent (not served).
package cn.jpush.im.android.c.b.message;

import a.a.b.a.b_2;

import java.io.Serializable;

public class TextContent implements Serializable {
    private b_2 text;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final TextContent content = new TextContent();

        public Builder setText(b_2 text) {
            content.text = text;
            return this;
        }

        public TextContent build() {
            return content;
        }
    }
}
