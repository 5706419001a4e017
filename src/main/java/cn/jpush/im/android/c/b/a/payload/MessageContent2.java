/*
 * Holds one message as plain fields (type, flags, scope, timestamp, optional text, options and a
 * payload) and converts it to and from the MessageProto protobuf. The byte-array constructor
 * parses a MessageProto and takes the MessageBody payload field that matches the head's type.
 * toProto does the reverse, casting the payload to that type's class. Types 1–16, 18, 19, 23 and
 * 31–36 are mapped both ways; any other type leaves the payload null on parse or unset on build,
 * and a line is printed to standard output.
 */
package cn.jpush.im.android.c.b.a.payload;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import cn.jpush.im.android.c.b.basic.Type1Payload;
import cn.jpush.im.android.c.b.basic.Type23Payload;
import cn.jpush.im.android.c.b.basic.Type2Payload;
import cn.jpush.im.android.c.b.contact.Type18Payload;
import cn.jpush.im.android.c.b.contact.Type19Payload;
import cn.jpush.im.android.c.b.contact.Type5Payload;
import cn.jpush.im.android.c.b.contact.Type6Payload;
import cn.jpush.im.android.c.b.contact.Type7Payload;
import cn.jpush.im.android.c.b.envelope.MessageBody;
import cn.jpush.im.android.c.b.envelope.MessageHead;
import cn.jpush.im.android.c.b.envelope.MessageOptions;
import cn.jpush.im.android.c.b.envelope.MessageProto;
import cn.jpush.im.android.c.b.group.Type10Payload;
import cn.jpush.im.android.c.b.group.Type11Payload;
import cn.jpush.im.android.c.b.group.Type12Payload;
import cn.jpush.im.android.c.b.group.Type8Payload;
import cn.jpush.im.android.c.b.group.Type9Payload;
import cn.jpush.im.android.c.b.message.Type13Payload;
import cn.jpush.im.android.c.b.message.Type14Payload;
import cn.jpush.im.android.c.b.message.Type15Payload;
import cn.jpush.im.android.c.b.message.Type16Payload;
import cn.jpush.im.android.c.b.message.Type31Payload;
import cn.jpush.im.android.c.b.message.Type32Payload;
import cn.jpush.im.android.c.b.message.Type33Payload;
import cn.jpush.im.android.c.b.message.Type34Payload;
import cn.jpush.im.android.c.b.message.Type35Payload;
import cn.jpush.im.android.c.b.message.Type36Payload;
import cn.jpush.im.android.c.b.message.Type3Payload;
import cn.jpush.im.android.c.b.message.Type4Payload;

public final class MessageContent2 {
    /**
     * Ten entries assigned by the static block. Indexes 0–6 build toString, 7 and 9 start the
     * unknown-type text in parsing and building, and 8 starts the printed line.
     */
    private static final String[] strings;
    /**
     * Read only by toString, and only when index is 0 or more. Nothing in this class sets it.
     */
    String alias;
    /**
     * -1 means absent. toString adds the index and alias parts only when this value is 0 or above.
     */
    int index = -1;
    /**
     * Set only when parsing, so messages made with the four-argument constructor keep null and
     * toProto skips it.
     */
    MessageOptions options;
    /**
     * The runtime class must match type for toProto's cast. For example, type 3 needs a
     * Type3Payload, or the cast throws ClassCastException.
     */
    Object payload;
    /**
     * toProto writes this into the head, but the parse constructor never reads it back, so a
     * parsed message still holds 1.
     */
    int scope = 1;
    String text;
    long timestamp;
    int type;
    /**
     * Set to 1 by the four-argument constructor and copied from the head when parsing.
     */
    int flags;

    // Decodes the XOR-obfuscated string table.
    static {
        String[] decoded = new String[10];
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
            while (true) {
                if (pending != 0) {
                    int index = pos;
                    while (true) {
                        char c = chars[pos];
                        int key;
                        // The key cycles through five values by position mod 5. For example,
                        // position 6 gives 6 % 5 = 1, so key 57.
                        switch (index % 5) {
                            case 0:
                                key = 23;
                                break;
                            case 1:
                                key = 57;
                                break;
                            case 2:
                                key = 99;
                                break;
                            case 3:
                                key = 63;
                                break;
                            default:
                                key = 114;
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
                    // stage -1 fills slot 0. Each stage n from 0 to 7 fills slot n + 1, and stage
                    // 8 stores slot 9 and publishes the table.
                    switch (stage) {
                        case 0:
                            decoded[slot] = value;
                            encoded = "";
                            stage = 1;
                            slot = 2;
                            continue outer;
                        case 1:
                            decoded[slot] = value;
                            encoded = "";
                            stage = 2;
                            slot = 3;
                            continue outer;
                        case 2:
                            decoded[slot] = value;
                            encoded = "";
                            stage = 3;
                            slot = 4;
                            continue outer;
                        case 3:
                            decoded[slot] = value;
                            encoded = "";
                            stage = 4;
                            slot = 5;
                            continue outer;
                        case 4:
                            decoded[slot] = value;
                            encoded = "";
                            stage = 5;
                            slot = 6;
                            continue outer;
                        case 5:
                            decoded[slot] = value;
                            encoded = "";
                            stage = 6;
                            slot = 7;
                            continue outer;
                        case 6:
                            decoded[slot] = value;
                            encoded = "";
                            stage = 7;
                            slot = 8;
                            continue outer;
                        case 7:
                            decoded[slot] = value;
                            slot = 9;
                            encoded = "";
                            stage = 8;
                            continue outer;
                        case 8:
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
     * flags is fixed at 1, while options stays null, scope stays 1 and index stays -1. The
     * payload's class should match type, or toProto will fail.
     */
    public MessageContent2(int type, long timestamp, String text, Object payload) {
        this.type = type;
        this.flags = 1;
        this.timestamp = timestamp;
        this.text = text;
        this.payload = payload;
    }

    public MessageContent2(byte[] data) throws InvalidProtocolBufferException {
        // A malformed array makes parseFrom throw InvalidProtocolBufferException to the caller,
        // and no object is created.
        MessageProto proto = MessageProto.parseFrom(data);
        MessageHead m = proto.getHead();
        MessageBody mc = proto.getBody();
        this.type = m.getType();
        this.flags = m.getFlags();
        this.timestamp = m.getTimestamp();
        // The head text is a ByteString decoded as UTF-8; if the check fails, text stays null.
        if (m.getText() != null) {
            this.text = m.getText().toStringUtf8();
        }
        this.options = mc.getOptions();
        Object payload = null;
        // The head's type chooses which body getter supplies the payload. For example, type 13
        // reads getType13Payload(), while 17, 20–22 and 24–30 fall to the default branch.
        switch (this.type) {
            case 1:
                payload = mc.getType1Payload();
                break;
            case 2:
                payload = mc.getType2Payload();
                break;
            case 3:
                payload = mc.getType3Payload();
                break;
            case 4:
                payload = mc.getType4Payload();
                break;
            case 5:
                payload = mc.getType5Payload();
                break;
            case 6:
                payload = mc.getType6Payload();
                break;
            case 7:
                payload = mc.getType7Payload();
                break;
            case 8:
                payload = mc.getType8Payload();
                break;
            case 9:
                payload = mc.getType9Payload();
                break;
            case 10:
                payload = mc.getType10Payload();
                break;
            case 11:
                payload = mc.getType11Payload();
                break;
            case 12:
                payload = mc.getType12Payload();
                break;
            case 13:
                payload = mc.getType13Payload();
                break;
            case 14:
                payload = mc.getType14Payload();
                break;
            case 15:
                payload = mc.getType15Payload();
                break;
            case 16:
                payload = mc.getType16Payload();
                break;
            case 18:
                payload = mc.getType18Payload();
                break;
            case 19:
                payload = mc.getType19Payload();
                break;
            case 23:
                payload = mc.getType23Payload();
                break;
            case 31:
                payload = mc.getType31Payload();
                break;
            case 32:
                payload = mc.getType32Payload();
                break;
            case 33:
                payload = mc.getType33Payload();
                break;
            case 34:
                payload = mc.getType34Payload();
                break;
            case 35:
                payload = mc.getType35Payload();
                break;
            case 36:
                payload = mc.getType36Payload();
                break;
            default:
                // An unmapped type still yields a usable object with a null payload. Only a line
                // built from strings[7] and strings[8] is printed.
                String s = new StringBuilder(strings[7]).append(this.type).toString();
                System.out.println(new StringBuilder(strings[8]).append(s).toString());
                break;
        }
        this.payload = payload;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public final MessageContent2 setText(String text) {
        this.text = text;
        return this;
    }

    public final MessageProto toProto() {
        // Type, flags, scope and timestamp are always written, whatever the payload.
        MessageHead.Builder mb = MessageHead.newBuilder().setType(this.type).setFlags(this.flags).setScope(this.scope).setTimestamp(this.timestamp);
        // Text is left out when it is null, empty or whitespace only. For example, "  " trims to
        // "" and is skipped, while " hi" is sent untrimmed with its spaces.
        if (!(this.text == null || "".equalsIgnoreCase(this.text.trim()))) {
            mb.setText(ByteString.copyFromUtf8(this.text));
        }
        MessageProto.Builder builder = MessageProto.newBuilder().setHead(mb.build());
        int type = this.type;
        Object payload = this.payload;
        MessageOptions options = this.options;
        MessageBody.Builder mcBuilder = MessageBody.newBuilder();
        if (options != null) {
            mcBuilder.setOptions(options);
        }
        // With a null payload the type switch is skipped, so the body holds only options and
        // nothing is printed, even for an unmapped type.
        if (payload != null) {
            // Each case casts to that type's payload class, so a payload whose class does not
            // match the type throws ClassCastException here.
            switch (type) {
                case 1:
                    mcBuilder.setType1Payload((Type1Payload) payload);
                    break;
                case 2:
                    mcBuilder.setType2Payload((Type2Payload) payload);
                    break;
                case 3:
                    mcBuilder.setType3Payload((Type3Payload) payload);
                    break;
                case 4:
                    mcBuilder.setType4Payload((Type4Payload) payload);
                    break;
                case 5:
                    mcBuilder.setType5Payload((Type5Payload) payload);
                    break;
                case 6:
                    mcBuilder.setType6Payload((Type6Payload) payload);
                    break;
                case 7:
                    mcBuilder.setType7Payload((Type7Payload) payload);
                    break;
                case 8:
                    mcBuilder.setType8Payload((Type8Payload) payload);
                    break;
                case 9:
                    mcBuilder.setType9Payload((Type9Payload) payload);
                    break;
                case 10:
                    mcBuilder.setType10Payload((Type10Payload) payload);
                    break;
                case 11:
                    mcBuilder.setType11Payload((Type11Payload) payload);
                    break;
                case 12:
                    mcBuilder.setType12Payload((Type12Payload) payload);
                    break;
                case 13:
                    mcBuilder.setType13Payload((Type13Payload) payload);
                    break;
                case 14:
                    mcBuilder.setType14Payload((Type14Payload) payload);
                    break;
                case 15:
                    mcBuilder.setType15Payload((Type15Payload) payload);
                    break;
                case 16:
                    mcBuilder.setType16Payload((Type16Payload) payload);
                    break;
                case 18:
                    mcBuilder.setType18Payload((Type18Payload) payload);
                    break;
                case 19:
                    mcBuilder.setType19Payload((Type19Payload) payload);
                    break;
                case 23:
                    mcBuilder.setType23Payload((Type23Payload) payload);
                    break;
                case 31:
                    mcBuilder.setType31Payload((Type31Payload) payload);
                    break;
                case 32:
                    mcBuilder.setType32Payload((Type32Payload) payload);
                    break;
                case 33:
                    mcBuilder.setType33Payload((Type33Payload) payload);
                    break;
                case 34:
                    mcBuilder.setType34Payload((Type34Payload) payload);
                    break;
                case 35:
                    mcBuilder.setType35Payload((Type35Payload) payload);
                    break;
                case 36:
                    mcBuilder.setType36Payload((Type36Payload) payload);
                    break;
                default:
                    // For an unmapped type the payload is dropped from the body and a line built
                    // from strings[9] and strings[8] is printed.
                    String s = new StringBuilder(strings[9]).append(type).toString();
                    System.out.println(new StringBuilder(strings[8]).append(s).toString());
                    break;
            }
        }
        // A body is always attached, even when it holds neither options nor payload.
        return builder.setBody(mcBuilder.build()).build();
    }

    /**
     * No check against type is made here; the caller must keep the two matched for toProto.
     */
    public final void setPayload(Object payload) {
        this.payload = payload;
    }

    public final int getType() {
        return this.type;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final MessageOptions getOptions() {
        return this.options;
    }

    public final Object getPayload() {
        return this.payload;
    }

    public final String getText() {
        return this.text;
    }

    @Override
    public final String toString() {
        String indexPart = this.index >= 0 ? new StringBuilder(strings[3]).append(this.index).toString() : "";
        // The alias part needs both a non-negative index and a non-null alias.
        String str = this.index >= 0 && this.alias != null ? new StringBuilder(strings[2]).append(this.alias).toString() : "";
        // The pieces come in a fixed order: strings[4], type, strings[0], flags, strings[6],
        // timestamp, strings[5], text, the index part, the alias part, then strings[1] plus the
        // payload when one exists. A null text appears as "null".
        return new StringBuilder(strings[4]).append(this.type).append(strings[0]).append(this.flags).append(strings[6]).append(this.timestamp).append(strings[5]).append(this.text).append(indexPart).append(str).append(this.payload == null ? "" : new StringBuilder(strings[1]).append(this.payload.toString()).toString()).toString();
    }
}
