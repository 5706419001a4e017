package com.telnozo.intellicloudschool.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 应用唯一的 HTTP 客户端：cookie 持久化（下次启动仍保持登录），异步请求，结果回到主线程。
 * 代码里的占位主机（*.example）可由系统属性 school.server 指向另一台服务器（如本机的测试服务器）。
 */
public class OkHttpClientManager {
    /** 系统属性：占位主机的请求改发到这个地址，如 http://127.0.0.1:8080 */
    public static final String SERVER_PROPERTY = "school.server";
    private static final MediaType STREAM = MediaType.parse("application/octet-stream");
    private static OkHttpClientManager mInstance;

    private final OkHttpClient mOkHttpClient;
    private final Handler mDelivery = new Handler(Looper.getMainLooper());
    public final PersistentCookieJar cookiesManager;

    private OkHttpClientManager(Context context) {
        cookiesManager = new PersistentCookieJar(context.getApplicationContext());
        mOkHttpClient = new OkHttpClient.Builder()
                .cookieJar(cookiesManager)
                .addInterceptor(SERVER_REDIRECT)
                .build();
    }

    public static synchronized OkHttpClientManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager(context);
        }
        return mInstance;
    }

    /** 把占位主机的地址换成 school.server 指定的服务器；未设置时原样返回 */
    public static String redirect(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        return httpUrl == null ? url : redirect(httpUrl).toString();
    }

    static HttpUrl redirect(HttpUrl url) {
        String server = System.getProperty(SERVER_PROPERTY);
        HttpUrl target = server == null ? null : HttpUrl.parse(server);
        if (target == null || !url.host().endsWith(".example")) {
            return url;
        }
        return url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
    }

    public static final Interceptor SERVER_REDIRECT = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            return chain.proceed(request.newBuilder().url(redirect(request.url())).build());
        }
    };

    public Response _getAsyn(String url) throws IOException {
        return mOkHttpClient.newCall(new Request.Builder().url(url).build()).execute();
    }

    public void _getAsyn(String url, ResultCallback callback) {
        deliver(new Request.Builder().url(url).build(), callback);
    }

    public void _postAsyn(String url, ResultCallback callback, Param... params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Param param : params) {
            form.add(param.key, param.value == null ? "" : param.value);
        }
        deliver(new Request.Builder().url(url).post(form.build()).build(), callback);
    }

    public void _postAsyn(String url, ResultCallback callback, Map<String, String> params) {
        List<Param> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            list.add(new Param(entry.getKey(), entry.getValue()));
        }
        _postAsyn(url, callback, list.toArray(new Param[0]));
    }

    public void _postAsyn(String url, ResultCallback callback, List<String> filePaths, Param... params) {
        deliver(multipart(url, filePaths, params, null), callback);
    }

    /** compress：调用方传入的是否原图，图片一律原样上传 */
    public void _postWithAttachesAsyn(String url, List<String> filePaths, boolean compress,
                                      ResultCallback callback, Param... params) {
        deliver(multipart(url, filePaths, params, null), callback);
    }

    public void _postWithAttachAsyn(String url, String filePath, boolean compress,
                                    ResultCallback callback, Param... params) {
        deliver(multipart(url, single(filePath), params, null), callback);
    }

    public void _postWithAttachAsyn(String url, String filePath, ResultCallback callback,
                                    ProgressListener listener, Param... params) {
        deliver(multipart(url, single(filePath), params, listener), callback);
    }

    public void _getAsStream(String url, final BytesResultCallback callback) {
        final Request request = new Request.Builder().url(url).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mDelivery.post(() -> callback.onError(request, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final int code = response.code();
                    final byte[] bytes = response.body().bytes();
                    mDelivery.post(() -> callback.onResponse(code, bytes));
                } catch (final IOException e) {
                    mDelivery.post(() -> callback.onError(request, e));
                }
            }
        });
    }

    private static List<String> single(String filePath) {
        List<String> list = new ArrayList<>();
        if (filePath != null && !filePath.isEmpty()) {
            list.add(filePath);
        }
        return list;
    }

    private Request multipart(String url, List<String> filePaths, Param[] params, ProgressListener listener) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Param param : params) {
            builder.addFormDataPart(param.key, param.value == null ? "" : param.value);
        }
        if (filePaths != null) {
            for (String path : filePaths) {
                File file = new File(path);
                builder.addFormDataPart("file", file.getName(), RequestBody.create(STREAM, file));
            }
        }
        RequestBody body = builder.build();
        return new Request.Builder().url(url)
                .post(listener == null ? body : new CountingRequestBody(body, listener)).build();
    }

    private void deliver(final Request request, final ResultCallback callback) {
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mDelivery.post(() -> callback.onError(request, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final int code = response.code();
                    final String body = response.body().string();
                    mDelivery.post(() -> callback.onResponse(code, body));
                } catch (final IOException e) {
                    mDelivery.post(() -> callback.onError(request, e));
                }
            }
        });
    }

    public static class Param {
        String key;
        String value;

        public Param() {
        }

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /** 每个 HTTP 状态码都交给 onResponse，由调用方判断；onError 只报网络错误。都在主线程回调 */
    public static abstract class ResultCallback {
        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(int httpCode, String body);
    }

    public static abstract class BytesResultCallback {
        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(int httpCode, byte[] bytes);
    }

    public interface ProgressListener {
        void onProgress(long totalBytes, long remainingBytes, boolean done);
    }

    private static class CountingRequestBody extends RequestBody {
        private final RequestBody delegate;
        private final ProgressListener listener;

        CountingRequestBody(RequestBody delegate, ProgressListener listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(okio.Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    listener.onProgress(total, total - written, written == total);
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }

    /** 保存在 SharedPreferences 里的 cookie，应用重启后会话仍在 */
    public static class PersistentCookieJar implements CookieJar {
        private static final String PREFS = "cookie_prefs";
        private final SharedPreferences prefs;
        private final Map<String, Cookie> cookies = new LinkedHashMap<>();

        PersistentCookieJar(Context context) {
            prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            for (String saved : prefs.getStringSet(PREFS, new HashSet<String>())) {
                int split = saved.indexOf('|');
                HttpUrl url = HttpUrl.parse(saved.substring(0, split));
                Cookie cookie = url == null ? null : Cookie.parse(url, saved.substring(split + 1));
                if (cookie != null) {
                    cookies.put(key(cookie), cookie);
                }
            }
        }

        private static String key(Cookie cookie) {
            return cookie.domain() + cookie.path() + "|" + cookie.name();
        }

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
            for (Cookie cookie : list) {
                cookies.put(key(cookie), cookie);
            }
            save();
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> result = new ArrayList<>();
            for (Cookie cookie : cookies.values()) {
                if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                    result.add(cookie);
                }
            }
            return result;
        }

        public synchronized void removeAllCookies() {
            cookies.clear();
            save();
        }

        private void save() {
            Set<String> saved = new HashSet<>();
            for (Cookie cookie : cookies.values()) {
                String host = cookie.domain();
                saved.add("http://" + host + cookie.path() + "|" + cookie.toString());
            }
            prefs.edit().putStringSet(PREFS, saved).apply();
        }
    }
}
