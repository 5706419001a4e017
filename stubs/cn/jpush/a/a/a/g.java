// Stands in for the JPush core's received packet (cn.jpush.a.a.a.g, not served); its own part has no body fields.
package cn.jpush.a.a.a;

import java.nio.ByteBuffer;

public class g extends f {
    public g(d head, ByteBuffer body) {
        super(head, body);
    }

    @Override
    public void b() {
    }

    @Override
    public void c() {
    }
}
