/*
 * Wraps two shared Gson instances, one that writes null fields and one with default settings that
 * omits them. The Nullable methods use the first; the others use the second. TypeToken arguments
 * carry generic types that a plain Class cannot.
 */
package cn.jpush.im.android.avatar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.bind.JsonTreeWriter;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public final class JsonUtil {
    private static Gson nullGson = (new GsonBuilder()).serializeNulls().create();
    private static Gson defaultGson = (new GsonBuilder()).create();

    public static String toJson(Object object) {
        return defaultGson.toJson(object);
    }

    public static <T> T fromJson(String json, TypeToken<T> tr) {
        return defaultGson.fromJson(json, tr.getType());
    }

    /**
     * With Gson's default mapping, JSON numbers in an Object map come back as Double, so {"a":1}
     * yields 1.0.
     */
    public static Map<String, Object> parseObjectMap(String json) throws JsonSyntaxException {
        return defaultGson.fromJson(json, (new TypeToken<Map<String, Object>>() {
        }).getType());
    }

    public static Map<String, String> parseStringMap(String json) throws JsonSyntaxException {
        return defaultGson.fromJson(json, (new TypeToken<Map<String, String>>() {
        }).getType());
    }

    /**
     * serializeNulls only changes output, so parsing here gives the same result as fromJson.
     */
    public static <T> T fromJsonNullable(String json, TypeToken<T> tr) {
        return nullGson.fromJson(json, tr.getType());
    }

    public static String toJsonNullable(Object object) {
        return nullGson.toJson(object);
    }

    public static <T> T fromJsonElement(JsonElement element, TypeToken<T> tr) {
        return defaultGson.fromJson(element, tr.getType());
    }

    public static <T> T fromJsonElementNullable(JsonElement element, TypeToken<T> tr) {
        return nullGson.fromJson(element, tr.getType());
    }

    /**
     * A null input returns JsonNull without calling Gson. Otherwise the object is serialized by
     * its runtime class into a tree, so subclass fields are included and null fields are kept.
     */
    public static JsonElement toJsonElement(Object object) {
        if(object == null) {
            return JsonNull.INSTANCE;
        } else {
            Class classOfSrc = object.getClass();
            JsonTreeWriter writer = new JsonTreeWriter();
            nullGson.toJson(object, classOfSrc, writer);
            return writer.get();
        }
    }
}
