// Stands in for the JMessage SDK's MessageContent (not served): a message body of one type, with extras.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public abstract class MessageContent {
    private final ContentType contentType;
    private final Map<String, Object> extras = new HashMap<>();

    protected MessageContent(ContentType contentType) {
        this.contentType = contentType;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public Number getNumberExtra(String key) {
        Object value = extras.get(key);
        return value instanceof Number ? (Number) value : null;
    }

    public void setNumberExtra(String key, Number value) {
        extras.put(key, value);
    }

    public void setStringExtra(String key, String value) {
        extras.put(key, value);
    }

    public void setBooleanExtra(String key, Boolean value) {
        extras.put(key, value);
    }

    public void setExtras(Map<String, String> values) {
        extras.putAll(values);
    }
}
