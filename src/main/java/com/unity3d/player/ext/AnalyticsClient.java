/*
 * The game's tracking client. init takes the TrackerConfig; trackEvent then sends each event as a
 * form-encoded package to the config's server (path /event), one at a time and in order on a
 * worker thread. Between onPause and onResume the app is in the background: events are held and
 * go out on the next onResume.
 */
package com.unity3d.player.ext;

import android.provider.Settings;

import com.norvofen.union.extend.util.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AnalyticsClient {
    /**
     * There is a single daemon thread, so posts go out one after another in the order they were
     * queued, and the thread never keeps the process alive.
     */
    private static final ExecutorService sender = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "tracker");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Forms are added to and drained from this list on the calling threads, never on the sender
     * thread.
     */
    private static final List<String> held = new ArrayList<>();
    private static TrackerConfig config;
    private static boolean paused;

    public static void init(TrackerConfig trackerConfig) {
        config = trackerConfig;
        // A config with foreground false starts out paused, so events are held until the first
        // onResume.
        paused = !trackerConfig.foreground;
    }

    public static void trackEvent(AnalyticsEvent event) {
        try {
            // Each form begins with s2s=1, and each non-null value follows as &name=value,
            // URL-encoded; token "abc" with no order id gives "s2s=1&app_token=abc&event_token=…",
            // and the order_id part is left out.
            StringBuilder form = new StringBuilder("s2s=1");
            param(form, "app_token", config.token);
            param(form, "event_token", event.token);
            param(form, "environment", config.environment);
            param(form, "android_id", Settings.Secure.getString(config.app.getContentResolver(), Settings.Secure.ANDROID_ID));
            param(form, "order_id", event.orderId);
            // Revenue goes out only together with a currency; setRevenue(4.99, "EUR") adds
            // revenue=4.99&currency=EUR.
            if (event.currency != null) {
                param(form, "revenue", String.valueOf(event.revenue));
                param(form, "currency", event.currency);
            }
            // The form is held even while paused; if the encoding fails, which cannot happen for
            // UTF-8, the event is dropped.
            held.add(form.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // In the foreground, this event goes out now along with any held earlier, oldest first.
        if (!paused) {
            sendHeld();
        }
    }

    public static void onPause() {
        paused = true;
    }

    public static void onResume() {
        paused = false;
        // Everything held while in the background is flushed in the order it arrived.
        sendHeld();
    }

    private static void sendHeld() {
        for (String form : held) {
            post(config.server + "/event", form, config.logLevel == TrackerLogLevel.VERBOSE);
        }
        // Clearing is done after the loop, once every form has been handed to the sender; failed
        // posts are never put back.
        held.clear();
    }

    private static void param(StringBuilder form, String name, String value) throws UnsupportedEncodingException {
        if (value != null) {
            form.append('&').append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
    }

    /** Posts a form on the worker thread; FacebookTracker sends through it too. */
    static void post(final String url, final String form, final boolean verbose) {
        sender.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
                // Any code other than 200, even 201 or 204, is logged as a failure and is not
                // retried.
                int code = connection.getResponseCode();
                connection.disconnect();
                if (code != HttpURLConnection.HTTP_OK) {
                    Logger.i("tracking " + url + " " + form + " failed: " + code);
                } else if (verbose) {
                    Logger.d("tracked " + url + " " + form);
                }
            } catch (IOException e) {
                Logger.i("tracking " + url + " " + form + " failed: " + e);
            }
        });
    }
}
