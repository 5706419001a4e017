// Stands in for the JMessage SDK's protobuf message Type9Payload (not served): a payload held in a MessageBody.
package cn.jpush.im.android.c.b.group;

public class Type9Payload implements java.io.Serializable {
}
