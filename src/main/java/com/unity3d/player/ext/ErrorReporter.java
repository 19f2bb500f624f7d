/*
 * Sends the error log entries that CrashReporter saved: init reads the saved entries and, off the
 * calling thread, posts the valid ones to reportUrl (a setting) as one JSON array, newest first,
 * deleting them once the server has taken them. Entries that fail to go stay for the next start.
 */
package com.unity3d.player.ext;

import com.norvofen.union.extend.util.Logger;

import java.io.File;
import java.io.FilenameFilter;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

public class ErrorReporter {
    /**
     * This is a public static setting, so the game can point reports elsewhere before init.
     */
    public static String reportUrl = "https://graph.facebook.com/error_reports";

    public static void init() {
        // The scan and the network call run on a new thread, so init returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                report();
            }
        }).start();
    }

    static void report() {
        File[] files = FileStore.getDir().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Only files named like error_log_….json in FileStore's directory are considered.
                return name.startsWith("error_log_") && name.endsWith(".json");
            }
        });
        List<ErrorLogEntry> entries = new ArrayList<>();
        for (File file : files) {
            ErrorLogEntry entry = new ErrorLogEntry(file);
            // Invalid entries are neither sent nor deleted; their files stay where they are.
            if (entry.isValid()) {
                entries.add(entry);
            }
        }
        // When there is nothing to send, no request is made.
        if (entries.isEmpty()) {
            return;
        }
        // The order comes from ErrorLogEntry.compareByTimestamp.
        Collections.sort(entries, new Comparator<ErrorLogEntry>() {
            @Override
            public int compare(ErrorLogEntry a, ErrorLogEntry b) {
                return a.compareByTimestamp(b);
            }
        });
        JSONArray reports = new JSONArray();
        for (ErrorLogEntry entry : entries) {
            reports.put(entry.toJson());
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(reportUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(reports.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            // Only a 200 counts as accepted; any other code keeps every file for a later start.
            if (code != HttpURLConnection.HTTP_OK) {
                Logger.d("error reports refused: " + code);
                return;
            }
        } catch (Exception e) {
            Logger.d("error reports not sent: " + e);
            return;
        }
        // Only the entries sent are deleted, so a file saved after the scan stays for the next
        // run.
        for (ErrorLogEntry entry : entries) {
            entry.delete();
        }
    }
}
