// Stands in for the JMessage SDK's protobuf message Type23Payload (not served): a payload held in a MessageBody.
package cn.jpush.im.android.c.b.basic;

public class Type23Payload implements java.io.Serializable {
}
