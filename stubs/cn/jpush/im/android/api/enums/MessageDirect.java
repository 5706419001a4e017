// Stands in for the JMessage SDK's MessageDirect enum (not served).
package cn.jpush.im.android.api.enums;

public enum MessageDirect { send, receive }
