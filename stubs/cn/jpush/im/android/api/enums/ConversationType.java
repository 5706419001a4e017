// Stands in for the JMessage SDK's ConversationType enum (not served).
package cn.jpush.im.android.api.enums;

public enum ConversationType { single, group }
