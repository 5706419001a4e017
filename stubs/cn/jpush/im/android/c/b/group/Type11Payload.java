// Stands in for the JMessage SDK's protobuf message Type11Payload (not served): a payload held in a MessageBody.
package cn.jpush.im.android.c.b.group;

public class Type11Payload implements java.io.Serializable {
}
