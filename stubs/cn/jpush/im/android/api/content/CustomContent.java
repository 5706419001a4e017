// Stands in for the JMessage SDK's CustomContent (not served): a body of key/value pairs.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

import java.util.HashMap;
import java.util.Map;

public class CustomContent extends MessageContent {
    private final Map<String, String> values = new HashMap<>();

    public CustomContent() {
        super(ContentType.custom);
    }

    public void setAllValues(Map<? extends String, ? extends String> values) {
        this.values.putAll(values);
    }
}
