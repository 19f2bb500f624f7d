/*
 * How AnalyticsClient reports: the app, its tracker app token, the environment (production or
 * sandbox) the server files the app's packages under, whether the app is in the foreground when
 * the client starts (if not, events wait for the first onResume), and the log level. The server is
 * the setting adjust.server (a system property), by default the tracker's event host.
 */
package com.unity3d.player.ext;

import android.content.Context;

public class TrackerConfig {
    final Context app;
    final String token;
    final String environment;
    final boolean foreground;
    final String server = System.getProperty("adjust.server", "https://s2s.adjust.com");
    TrackerLogLevel logLevel = TrackerLogLevel.INFO;

    public TrackerConfig(Context app, String token, String environment, boolean foreground) {
        this.app = app;
        this.token = token;
        this.environment = environment;
        this.foreground = foreground;
    }

    public void setLogLevel(TrackerLogLevel logLevel) {
        this.logLevel = logLevel;
    }
}
