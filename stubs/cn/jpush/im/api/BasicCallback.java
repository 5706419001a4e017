// Stands in for the JMessage SDK's BasicCallback (not served): the answer of an IM call.
package cn.jpush.im.api;

public abstract class BasicCallback {
    private final boolean runInUIThread;

    public BasicCallback() {
        this(true);
    }

    public BasicCallback(boolean runInUIThread) {
        this.runInUIThread = runInUIThread;
    }

    public boolean isRunInUIThread() {
        return runInUIThread;
    }

    public void gotResult(int responseCode, String responseMessage) {
    }
}
