// Stands in for the JMessage SDK's MessageDecoder (not served): the encoded message left in a packet's buffer.
package cn.jpush.im.android.text.hex;

import java.nio.ByteBuffer;

public final class MessageDecoder {
    public static byte[] decode(ByteBuffer buffer) {
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return bytes;
    }
}
