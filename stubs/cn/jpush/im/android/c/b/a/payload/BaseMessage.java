// Stands in for the JMessage SDK's BaseMessage (not served): an outgoing message that builds its wire form.
package cn.jpush.im.android.c.b.a.payload;

public abstract class BaseMessage {
    int messageType;
    long destination;
    long destinationType;

    abstract MessageContent2 buildMessage(long timestamp, String text);
}
