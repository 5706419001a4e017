// Stands in for protobuf's InvalidProtocolBufferException as repackaged in the JMessage SDK (a.a.b.a.g).
package a.a.b.a;

import java.io.IOException;

public class g extends IOException {
    public g(String message) {
        super(message);
    }
}
