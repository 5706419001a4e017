// Stands in for the JMessage SDK's ContentType enum (not served).
package cn.jpush.im.android.api.enums;

public enum ContentType { text, image, voice, video, file, location, custom, eventNotification }
