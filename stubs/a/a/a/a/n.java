// Stands in for JsonNull as repackaged in the JMessage SDK (a.a.a.a.n).
package a.a.a.a;

import com.google.gson.JsonNull;

public final class n extends l {
    public static final n a = new n();

    private n() {
        super(JsonNull.INSTANCE);
    }
}
