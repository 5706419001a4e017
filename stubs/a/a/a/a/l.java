// Stands in for JsonElement as repackaged in the JMessage SDK (a.a.a.a.l): wraps the served com.google.gson.JsonElement.
package a.a.a.a;

import com.google.gson.JsonElement;

public class l {
    final JsonElement element;

    public l(JsonElement element) {
        this.element = element;
    }
}
