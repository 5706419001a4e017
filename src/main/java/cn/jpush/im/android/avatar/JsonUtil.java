package cn.jpush.im.android.avatar;

import a.a.a.a.f;
import a.a.a.a.g;
import a.a.a.a.l;
import a.a.a.a.n;
import a.a.a.a.t;
import a.a.a.a.c.a_2;

import java.util.Map;

public final class JsonUtil {
    private static f nullGson = (new g()).a().b();
    private static f defaultGson = (new g()).b();

    public static String toJson(Object object) {
        return defaultGson.a(object);
    }

    public static <T> T fromJson(String json, a_2<T> tr) {
        return defaultGson.a(json, tr.getType());
    }

    public static Map<String, Object> parseObjectMap(String json) throws t {
        return (Map)defaultGson.a(json, (new a_2<Map<String, Object>>() {
        }).getType());
    }

    public static Map<String, String> parseStringMap(String json) throws t {
        return (Map)defaultGson.a(json, (new a_2<Map<String, String>>() {
        }).getType());
    }

    public static <T> T fromJsonNullable(String json, a_2<T> tr) {
        return nullGson.a(json, tr.getType());
    }

    public static String toJsonNullable(Object object) {
        return nullGson.a(object);
    }

    public static <T> T fromJsonElement(l element, a_2<T> tr) {
        return defaultGson.a(element, tr.getType());
    }

    public static <T> T fromJsonElementNullable(l element, a_2<T> tr) {
        return nullGson.a(element, tr.getType());
    }

    public static l toJsonElement(Object object) {
        f g = nullGson;
        if(object == null) {
            return n.a;
        } else {
            Class classOfSrc = object.getClass();
            a.a.a.a.b.a.f writer = new a.a.a.a.b.a.f();
            g.a(object, classOfSrc, writer);
            return writer.a();
        }
    }
}
