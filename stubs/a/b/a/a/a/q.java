// Stands in for the async HTTP client as repackaged in the JMessage SDK (a.b.a.a.a.q): downloads a URL on a background thread.
package a.b.a.a.a;

import cn.jpush.im.android.task.Task;

import org.apache.http.Header;

import java.io.InputStream;
import java.net.URL;

public class q {
    public void download(String url, f handler) {
        Task.BACKGROUND_EXECUTOR.execute(() -> {
            try (InputStream in = new URL(url).openStream()) {
                handler.a(200, new Header[0], in.readAllBytes());
            } catch (Exception e) {
                handler.a(0, new Header[0], null, e);
            }
        });
    }
}
