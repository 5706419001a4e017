// Stands in for the async HTTP client's response handler as repackaged in the JMessage SDK (a.b.a.a.a.f).
package a.b.a.a.a;

import org.apache.http.Header;

public abstract class f {
    /** Success: status, headers and body. */
    public abstract void a(int statusCode, Header[] headers, byte[] body);

    /** Failure. */
    public abstract void a(int statusCode, Header[] headers, byte[] body, Throwable error);
}
