/*
 * Carries one MessageContent2 inside a packet of type g built from a packet type d and a
 * ByteBuffer. b() lets the superclass write its part and then writes a length followed by the
 * message's protobuf bytes. c() lets the superclass read its part, then reads a short from the
 * shared buffer f_2 and rebuilds the message through MessageDecoder. The message stays null until
 * c() decodes one, and b() writes no body while it is null.
 */
package cn.jpush.im.android.c.b.a.packet;

import cn.jpush.a.a.a.d;
import cn.jpush.a.a.a.g;
import cn.jpush.im.android.c.b.a.payload.MessageContent2;
import cn.jpush.im.android.text.hex.MessageDecoder;

import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

public final class ReceivedMessagePacket extends g {
    /**
     * Assigned once by the static block. Index 0 goes with the length text, 1 replaces a null
     * message in toString, and 2 and 3 surround the toString output.
     */
    private static final String[] strings;
    /**
     * Null until c() decodes a message; b() writes no body while it is null.
     */
    MessageContent2 message;
    /**
     * Holds the encoded message size after b(), or the short read from the buffer by c().
     */
    int length = 0;

    // Decodes the XOR-obfuscated string table.
    static {
        String[] decoded = new String[4];
        String encoded = "";
        int stage = -1;
        int slot = 0;
        outer: while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int pending;
            if (length <= 1) {
                pos = 0;
                pending = 1;
            } else {
                pos = 0;
                pending = 0;
            }
            // Each inner pass either transforms characters or, once pos has reached the end,
            // stores the finished string and moves on to the next table entry.
            while (true) {
                if (pending != 0) {
                    int index = pos;
                    while (true) {
                        char c = chars[pos];
                        int key;
                        // The key for each character depends on its position mod 5. For example,
                        // position 7 gives 7 % 5 = 2, so that character is XORed with 72.
                        switch (index % 5) {
                            case 0:
                                key = 122;
                                break;
                            case 1:
                                key = 1;
                                break;
                            case 2:
                                key = 72;
                                break;
                            case 3:
                                key = 97;
                                break;
                            default:
                                key = 19;
                                break;
                        }
                        chars[pos] = (char) (c ^ key);
                        index++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = index;
                    pending = 0;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    // stage starts at -1, so the first string fills slot 0. Stages 0 and 1 then
                    // fill slots 1 and 2, and stage 2 fills slot 3 and publishes the array.
                    switch (stage) {
                        case 0:
                            decoded[slot] = value;
                            encoded = "";
                            stage = 1;
                            slot = 2;
                            continue outer;
                        case 1:
                            decoded[slot] = value;
                            slot = 3;
                            encoded = "";
                            stage = 2;
                            continue outer;
                        case 2:
                            decoded[slot] = value;
                            strings = decoded;
                            break outer;
                        default:
                            decoded[slot] = value;
                            encoded = "";
                            stage = 0;
                            slot = 1;
                            continue outer;
                    }
                }
                pending = 1;
            }
        }
    }

    /**
     * The superclass keeps the type and buffer. message is set only when c() runs.
     */
    public ReceivedMessagePacket(d packetType, ByteBuffer buff) {
        super(packetType, buff);
    }

    public final MessageContent2 getMessage() {
        return this.message;
    }

    @Override
    public final void b() {
        // The superclass writes first so that the length and body follow its output in the buffer.
        super.b();
        if (this.message != null) {
            byte[] bytes = this.message.toProto().ao();
            this.length = bytes.length;
            new StringBuilder(strings[0]).append(this.length);
            // The byte count is written ahead of the bytes, so a reader can take the count before
            // the body.
            b(this.length);
            a(bytes);
        }
    }

    @Override
    public final void c() {
        super.c();
        // Reads from f_2 at the position the superclass left it, so super.c() must run first.
        this.length = this.f_2.getShort();
        new StringBuilder(strings[0]).append(this.length);
        try {
            // If parsing fails, the stack trace is printed and message keeps its earlier value,
            // which is null for a freshly received packet.
            this.message = new MessageContent2(MessageDecoder.decode(this.f_2));
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final String toString() {
        String obj;
        // A null message is replaced by strings[1] so that toString never calls a method on null.
        if (this.message == null) {
            obj = strings[1];
        } else {
            obj = this.message.toString();
        }
        return new StringBuilder(strings[2]).append(obj).append(strings[3]).append(super.toString()).toString();
    }
}
