// Stands in for the JMessage SDK's protobuf message Type33Payload (not served): a payload held in a MessageBody.
package cn.jpush.im.android.c.b.message;

public class Type33Payload implements java.io.Serializable {
}
