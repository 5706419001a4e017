// Stands in for the JMessage SDK's protobuf message Type8Payload (not served): a payload held in a MessageBody.
package cn.jpush.im.android.c.b.group;

public class Type8Payload implements java.io.Serializable {
}
