/*
 * Replacement for the ads SDK's install tracking server (AdCaller's /tracking/match), mounted on a
 * LoopbackServer. It keeps every install record posted and matches it to the ad click seen for the
 * same user (guid): a match is answered with the user and the click's campaign, an install with no
 * click yet with an empty reply.
 */
package com.ltgame.netgame.arpg.stub;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class TrackingServer {
    public final List<JSONObject> installs = new CopyOnWriteArrayList<>();
    private final Map<String, String> clicks = new ConcurrentHashMap<>();

    public TrackingServer(LoopbackServer server) {
        server.route("/tracking/match", (query, body) -> {
            JSONObject install = new JSONObject(body);
            installs.add(install);
            String campaign = clicks.get(install.optString("guid"));
            return campaign == null ? "" : new JSONObject().put("guid", install.optString("guid"))
                    .put("campaign", campaign).toString();
        });
    }

    /** An ad click of the user guid on the campaign: that user's installs match from now on. */
    public void click(String guid, String campaign) {
        clicks.put(guid, campaign);
    }
}
