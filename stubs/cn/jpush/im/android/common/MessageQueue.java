// Stands in for the JMessage SDK's MessageQueue (not served): received messages waiting to be handled, in order.
package cn.jpush.im.android.common;

import java.util.LinkedList;

public class MessageQueue {
    private final LinkedList<Object> items = new LinkedList<>();
    public volatile int size;

    public synchronized void add(Object item) {
        items.add(item);
        size = items.size();
    }

    public synchronized Object poll() {
        Object item = items.poll();
        size = items.size();
        return item;
    }

    public synchronized boolean isNotEmpty() {
        return !items.isEmpty();
    }

    public synchronized void clear() {
        items.clear();
        size = 0;
    }
}
