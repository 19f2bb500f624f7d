/*
 * Reports the game's app events to the social network's app events endpoint of the app
 * facebookAppId of the game config. dispatchEvent takes the JSON arguments AdjustTracker takes;
 * act "event" logs the event named by key as a custom app event. The endpoint's host is the
 * setting facebook.server (a system property), by default the network's graph host.
 */
package com.unity3d.player.ext;

import com.norvofen.union.common.DefaultCallback;
import com.norvofen.union.extend.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;

public class FacebookTracker {
    private static final FacebookTracker instance = new FacebookTracker();

    public static FacebookTracker getInstance() {
        return instance;
    }

    public void dispatchEvent(String serverUrl, String argsJson, DefaultCallback callback) {
        try {
            Logger.i(argsJson);
            JSONObject argsObj = new JSONObject(argsJson);
            if (argsObj.optString("act").equals("event")) {
                String appId = PreferenceStore.getInstance().getString("facebookAppId", "");
                JSONArray events = new JSONArray().put(new JSONObject().put("_eventName", argsObj.optString("key")));
                String url = System.getProperty("facebook.server", "https://graph.facebook.com") + "/" + appId + "/activities";
                AnalyticsClient.post(url, "event=CUSTOM_APP_EVENTS&custom_events=" + URLEncoder.encode(events.toString(), "UTF-8"), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
