// Stands in for the JMessage SDK's protobuf message Type7Payload (not served): a payload held in a MessageBody.
package cn.jpush.im.android.c.b.contact;

public class Type7Payload implements java.io.Serializable {
}
