// Stands in for the JPush SDK's local notification bean (cn.jpush.android.data.JPushLocalNotification), not served.
package cn.jpush.android.data;

import java.io.Serializable;

public class JPushLocalNotification implements Serializable {
    public long notificationId;
}
