// Stands in for protobuf's ByteString as repackaged in the JMessage SDK (a.a.b.a.b): immutable UTF-8 bytes.
package a.a.b.a;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

public final class b_2 implements Serializable {
    private final byte[] bytes;

    private b_2(byte[] bytes) {
        this.bytes = bytes;
    }

    /** copyFromUtf8 */
    public static b_2 a(String text) {
        return new b_2(text.getBytes(StandardCharsets.UTF_8));
    }

    /** toStringUtf8 */
    public String b() {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
