// Stands in for the JMessage SDK's JMFileSizeExceedException (not served).
package cn.jpush.im.android.api.exceptions;

public class JMFileSizeExceedException extends Exception {
}
