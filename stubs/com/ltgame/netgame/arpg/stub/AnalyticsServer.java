/*
 * Stands in for the tracking services the game reports to, on loopback: the attribution tracker's
 * event endpoint /event (where AnalyticsClient sends) and the social network's app events endpoint
 * /<app id>/activities (where FacebookTracker sends). It keeps every package it receives, in the
 * order they arrive, as its form parameters plus "path", and answers OK. Point the clients at it
 * by setting the system properties adjust.server and facebook.server to baseUrl().
 */
package com.ltgame.netgame.arpg.stub;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AnalyticsServer {
    public final List<Map<String, String>> hits = new CopyOnWriteArrayList<>();
    private final LoopbackServer server;

    public AnalyticsServer(String facebookAppId) throws IOException {
        server = new LoopbackServer(0);
        for (String path : new String[] {"/event", "/" + facebookAppId + "/activities"}) {
            server.route(path, (query, body) -> {
                hits.add(parse(path, body));
                return "OK";
            });
        }
        server.start();
    }

    private static Map<String, String> parse(String path, String body) throws UnsupportedEncodingException {
        Map<String, String> hit = new LinkedHashMap<>();
        hit.put("path", path);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            hit.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return hit;
    }

    /** The packages received so far, after waiting up to five seconds for count of them. */
    public List<Map<String, String>> await(int count) throws InterruptedException {
        for (int i = 0; i < 100 && hits.size() < count; i++) {
            Thread.sleep(50);
        }
        return new ArrayList<>(hits);
    }

    public String baseUrl() {
        return server.baseUrl();
    }

    public void stop() {
        server.stop();
    }
}
