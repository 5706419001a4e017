// Stands in for Gson's JsonTreeWriter as repackaged in the JMessage SDK (a.a.a.a.b.a.f): delegates to the served one.
package a.a.a.a.b.a;

import a.a.a.a.l;

import com.google.gson.internal.bind.JsonTreeWriter;

public final class f {
    public final JsonTreeWriter writer = new JsonTreeWriter();

    /** get */
    public l a() {
        return new l(writer.get());
    }
}
