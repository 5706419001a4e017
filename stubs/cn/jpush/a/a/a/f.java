// Stands in for the JPush core's packet (cn.jpush.a.a.a.f, not served): a head and a body buffer that b() writes and c() reads.
package cn.jpush.a.a.a;

import java.nio.ByteBuffer;

public abstract class f {
    protected d e;
    protected ByteBuffer f_2;

    protected f(int version, int command, long rid) {
        this(new d(version, command, rid), ByteBuffer.allocate(8192));
    }

    protected f(d head, ByteBuffer body) {
        e = head;
        f_2 = body;
    }

    /** Writes the body. */
    public abstract void b();

    /** Reads the body. */
    public abstract void c();

    protected void b(int length) {
        f_2.putShort((short) length);
    }

    protected void a(byte[] bytes) {
        f_2.put(bytes);
    }
}
