// Stands in for the JMessage SDK's protobuf message Type5Payload (not served): a payload held in a MessageBody.
package cn.jpush.im.android.c.b.contact;

public class Type5Payload implements java.io.Serializable {
}
