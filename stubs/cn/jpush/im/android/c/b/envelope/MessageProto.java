// Stands in for the JMessage SDK's protobuf message MessageProto (not served): head and body, to bytes and back by Java serialization.
package cn.jpush.im.android.c.b.envelope;

import com.google.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class MessageProto implements Serializable {
    private MessageHead head;
    private MessageBody body;

    public MessageHead getHead() { return head; }
    public MessageBody getBody() { return body; }

    public static MessageProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return (MessageProto) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            throw new InvalidProtocolBufferException(e.toString());
        }
    }

    /** The message as bytes. */
    public byte[] ao() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(this);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final MessageProto proto = new MessageProto();

        public Builder setHead(MessageHead head) { proto.head = head; return this; }
        public Builder setBody(MessageBody body) { proto.body = body; return this; }
        public MessageProto build() { return proto; }
    }
}
