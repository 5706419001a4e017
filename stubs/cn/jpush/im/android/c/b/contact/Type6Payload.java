// Stands in for the JMessage SDK's protobuf message Type6Payload (not served): a payload held in a MessageBody.
package cn.jpush.im.android.c.b.contact;

public class Type6Payload implements java.io.Serializable {
}
