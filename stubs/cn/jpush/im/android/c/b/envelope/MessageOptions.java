// Stands in for the JMessage SDK's protobuf message MessageOptions (not served).
package cn.jpush.im.android.c.b.envelope;

public class MessageOptions implements java.io.Serializable {
}
