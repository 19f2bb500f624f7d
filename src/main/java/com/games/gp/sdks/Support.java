/*
 * The ads SDK's HTTP client, used through GPHttp. post2 posts the JSON params, joined with the
 * device params of BasicParams.getBasicParams(), to the URL and returns the reply text. When the
 * system property gp.sdks.server is set (for example http://127.0.0.1:8080), it takes the place of
 * the URL's scheme and host, so the SDK's servers are reached on that machine instead.
 */
package com.games.gp.sdks;

import android.text.TextUtils;

import com.games.gp.sdks.account.BasicParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONObject;

public class Support {
    public static final String SERVER_PROPERTY = "gp.sdks.server";

    public String post2(String url, JSONObject params) throws Exception {
        String server = System.getProperty(SERVER_PROPERTY);
        if (!TextUtils.isEmpty(server)) {
            url = server + new URL(url).getFile();
        }
        JSONObject body = BasicParams.getBasicParams();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            body.put(key, params.get(key));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    reply.write(buffer, 0, n);
                }
                return reply.toString("UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }
}
