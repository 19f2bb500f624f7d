/*
 * Sends one HTTP POST on a pool thread and tells the subclass about it on the main thread: onStart,
 * onRetry when the connection failed and is tried again, onSuccess for a 2xx reply or onFailure
 * otherwise, then onFinish. The reply's charset is kept for decoding its body.
 */
package com.unity3d.player.ext;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AsyncResponseHandler {
    /**
     * One retry means at most two attempts per post.
     */
    private static final int MAX_RETRIES = 1;
    /**
     * A cached pool lets posts from different handlers run at the same time on threads of their
     * own.
     */
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    /**
     * Every callback except onStart is delivered on the main thread; onStart runs on the caller's
     * thread before the work is queued.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The charset stays UTF-8 until a reply's Content-Type names one; it is written on the pool
     * thread.
     */
    private String charset = "UTF-8";

    public abstract void onStart();

    public abstract void onRetry(int retryNo);

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable ex);

    public abstract void onFinish();

    public String getCharset() {
        return charset;
    }

    public void post(String url, String body) {
        onStart();
        pool.execute(() -> {
            // If attempt 0 throws, onRetry(1) is called; if attempt 1 also throws, onFailure(0,
            // null, null, e) is called. Only IOException retries, so HTTP error statuses are not
            // retried.
            for (int retry = 0; ; retry++) {
                try {
                    send(url, body);
                    break;
                } catch (IOException e) {
                    int retryNo = retry + 1;
                    if (retryNo > MAX_RETRIES) {
                        handler.post(() -> onFailure(0, null, null, e));
                        break;
                    }
                    handler.post(() -> onRetry(retryNo));
                }
            }
            // It is posted after the outcome callback to the same main-thread queue, so onFinish
            // arrives after it.
            handler.post(this::onFinish);
        });
    }

    private void send(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        int status = conn.getResponseCode();
        // Statuses of 400 and above are read from the error stream, which may be absent, so the
        // body handed on can be null.
        byte[] reply = read(status < 400 ? conn.getInputStream() : conn.getErrorStream());
        List<Header> headers = new ArrayList<>();
        for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
            // The status line appears under a null key and is skipped.
            if (field.getKey() != null) {
                for (String value : field.getValue()) {
                    headers.add(new BasicHeader(field.getKey(), value));
                }
            }
        }
        String type = conn.getContentType();
        if (type != null && type.contains("charset=")) {
            // Everything after "charset=" is taken; "application/json; charset=ISO-8859-1" yields
            // ISO-8859-1.
            charset = type.substring(type.indexOf("charset=") + 8);
        }
        Header[] all = headers.toArray(new Header[0]);
        // A 204 goes to onSuccess, while a 302 or 404 goes to onFailure with an IOException such
        // as "HTTP 404" and any body that was read.
        if (status / 100 == 2) {
            handler.post(() -> onSuccess(status, all, reply));
        } else {
            handler.post(() -> onFailure(status, all, reply, new IOException("HTTP " + status)));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        // A missing stream yields null, not an empty array.
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try (InputStream is = in) {
            for (int n; (n = is.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
        }
        return out.toByteArray();
    }
}
