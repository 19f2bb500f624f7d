/*
 * A plain HTTP request: sends the body (when there is one) with the given method and returns the
 * reply text in the given charset.
 */
package com.norvofen.union.extend.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FJHttp {
    public static String request(String url, String body, String method, String charset, int connectTimeout, int readTimeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The method is upper-cased first, so "post" works the same as "POST".
            conn.setRequestMethod(method.toUpperCase());
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            // A null or empty body sends nothing and leaves output off, so a GET carries no body.
            if (body != null && body.length() > 0) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    // The body is encoded in the same charset that the reply is decoded with
                    // below.
                    out.write(body.getBytes(charset));
                }
            }
            // HttpURLConnection throws on 4xx and 5xx statuses here, so error replies reach the
            // caller as an IOException, not as text.
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) {
                    reply.write(buf, 0, n);
                }
                return reply.toString(charset);
            }
        } finally {
            // This runs on failure too, so the connection is released on every path.
            conn.disconnect();
        }
    }
}
