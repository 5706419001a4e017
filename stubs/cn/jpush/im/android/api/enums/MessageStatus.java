// Stands in for the JMessage SDK's MessageStatus enum (not served).
package cn.jpush.im.android.api.enums;

public enum MessageStatus { created, send_going, send_success, send_fail, receive_success, receive_fail }
