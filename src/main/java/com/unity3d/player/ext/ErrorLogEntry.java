/*
 * Holds one error log record kept as a JSON file. A new entry takes a message and the current time
 * in seconds and derives its file name from that time. An entry made from a File reloads its
 * fields through FileStore. save writes the record only when both message and timestamp are set,
 * delete removes the file, and compareByTimestamp orders entries newest first.
 */
package com.unity3d.player.ext;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorLogEntry {
    public String errorMessage;
    public String fileName;
    public Long timestamp;

    public ErrorLogEntry(String errorMessage) {
        // The time is in seconds, not milliseconds: 1700000000123 ms becomes 1700000000 and the
        // file name error_log_1700000000.json. Two entries made in the same second therefore share
        // one name.
        Long currentTimestamp = System.currentTimeMillis() / 1000;
        this.timestamp = currentTimestamp;
        this.errorMessage = errorMessage;
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("error_log_");
        stringBuffer.append(currentTimestamp);
        stringBuffer.append(".json");
        this.fileName = stringBuffer.toString();
    }

    public ErrorLogEntry(File file) {
        String fileName = file.getName();
        this.fileName = fileName;
        JSONObject jsonObject = FileStore.readJson(fileName, true);
        // If the file cannot be read, both fields stay null and isValid reports false.
        if (jsonObject != null) {
            this.timestamp = jsonObject.optLong("timestamp", 0L);
            this.errorMessage = jsonObject.optString("error_message", null);
        }
    }

    public void delete() {
        FileStore.delete(this.fileName);
    }

    /**
     * A null timestamp on this entry sorts it first even if the other's is also null. Otherwise
     * the comparison is reversed, so a timestamp of 200 sorts before 100.
     */
    public int compareByTimestamp(ErrorLogEntry other) {
        if (this.timestamp == null) {
            return -1;
        }
        if (other.timestamp == null) {
            return 1;
        }
        return other.timestamp.compareTo(this.timestamp);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            if (this.timestamp != null) {
                json.put("timestamp", this.timestamp);
            }
            json.put("error_message", this.errorMessage);

        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    public boolean isValid() {
        return this.errorMessage != null && this.timestamp != null;
    }

    public void save() {
        if (isValid()) {
            // toString supplies the JSON text; a null message or timestamp skips writing entirely.
            FileStore.write(this.fileName, toString());
        }
    }

    @Override
    public String toString() {
        JSONObject jsonObject = toJson();
        if (jsonObject == null) {
            return null;
        }
        return jsonObject.toString();
    }
}
