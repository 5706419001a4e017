// Stands in for the JPush core's packet head (cn.jpush.a.a.a.d, not served): version, command and request id.
package cn.jpush.a.a.a;

import java.nio.ByteBuffer;

public class d {
    private final int version, command;
    private final long rid;

    public d(int version, int command, long rid) {
        this.version = version;
        this.command = command;
        this.rid = rid;
    }

    /** The head as bytes. */
    public byte[] e() {
        return ByteBuffer.allocate(10).put((byte) version).put((byte) command).putLong(rid).array();
    }
}
