// Stands in for the JMessage SDK's protobuf message Type35Payload (not served): a payload held in a MessageBody.
package cn.jpush.im.android.c.b.message;

public class Type35Payload implements java.io.Serializable {
}
