// Stands in for the JMessage SDK's protobuf message Type2Payload (not served): a payload held in a MessageBody.
package cn.jpush.im.android.c.b.basic;

public class Type2Payload implements java.io.Serializable {
}
