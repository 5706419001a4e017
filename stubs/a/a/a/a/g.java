// Stands in for GsonBuilder as repackaged in the JMessage SDK (a.a.a.a.g): delegates to the served com.google.gson.GsonBuilder.
package a.a.a.a;

import com.google.gson.GsonBuilder;

public final class g {
    private final GsonBuilder builder = new GsonBuilder();

    /** serializeNulls */
    public g a() {
        builder.serializeNulls();
        return this;
    }

    /** create */
    public f b() {
        return new f(builder.create());
    }
}
