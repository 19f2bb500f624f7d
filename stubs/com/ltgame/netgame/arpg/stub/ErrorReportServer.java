/*
 * Stands in for the error report server that ErrorReporter posts to: on loopback, /error_reports
 * takes a JSON array of error log entries, keeps each one it is sent, in order, and answers how
 * many it took. Point ErrorReporter.reportUrl at url().
 */
package com.ltgame.netgame.arpg.stub;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ErrorReportServer {
    public final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    private final LoopbackServer server;

    public ErrorReportServer() throws IOException {
        server = new LoopbackServer(0).route("/error_reports", (query, body) -> {
            JSONArray array = new JSONArray(body);
            for (int i = 0; i < array.length(); i++) {
                reports.add(array.getJSONObject(i));
            }
            return new JSONObject().put("received", array.length()).toString();
        }).start();
    }

    public String url() {
        return server.baseUrl() + "/error_reports";
    }

    public void stop() {
        server.stop();
    }
}
