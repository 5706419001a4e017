// Stands in for Gson as repackaged in the JMessage SDK (a.a.a.a.f): delegates to the served com.google.gson.Gson.
package a.a.a.a;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public final class f {
    private final Gson gson;

    f(Gson gson) {
        this.gson = gson;
    }

    /** toJson */
    public String a(Object object) {
        return gson.toJson(object);
    }

    /** fromJson */
    public <T> T a(String json, Type type) throws t {
        try {
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            throw new t(e);
        }
    }

    /** fromJson of a tree */
    public <T> T a(l element, Type type) throws t {
        try {
            return gson.fromJson(element.element, type);
        } catch (JsonSyntaxException e) {
            throw new t(e);
        }
    }

    /** toJson into a tree writer */
    public void a(Object object, Type type, a.a.a.a.b.a.f writer) {
        gson.toJson(object, type, writer.writer);
    }
}
