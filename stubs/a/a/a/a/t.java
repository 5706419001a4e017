// Stands in for JsonSyntaxException as repackaged in the JMessage SDK (a.a.a.a.t).
package a.a.a.a;

public class t extends RuntimeException {
    public t(Throwable cause) {
        super(cause);
    }
}
