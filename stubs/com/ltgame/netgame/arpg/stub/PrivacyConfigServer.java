/*
 * Stands in for the privacy config server that cha.pro's PrivacyServer names: it answers
 * "game.info" for a game and channel with {"code":0,"data":{...}}, the privacy settings kept for
 * them in the data file stubs/privacy/privacy-config.json (game id -> channel id -> settings),
 * and serves the policy page those settings point at. cha.pro is a fixed asset, so the server
 * binds the loopback port that the setting names.
 */
package com.ltgame.netgame.arpg.stub;

import org.json.JSONObject;

import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PrivacyConfigServer {
    /** game id -> channel id -> privacy settings, as read from the data file. */
    public final JSONObject games;
    private final LoopbackServer server;

    /** privacyServer: the PrivacyServer setting of cha.pro. */
    public PrivacyConfigServer(String privacyServer) throws Exception {
        games = new JSONObject(LoopbackServer.readData("privacy/privacy-config.json"));
        String policy = LoopbackServer.readData("privacy/policy.html");
        server = new LoopbackServer(URI.create(privacyServer).getPort())
                .route("/privacy", (query, body) -> answer(query))
                .route("/privacy/policy", (query, body) -> policy);
    }

    private String answer(String query) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (String pair : (query == null ? "" : query).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JSONObject reply = new JSONObject();
        JSONObject game = games.optJSONObject(String.valueOf(params.get("gameId")));
        JSONObject settings = game == null ? null : game.optJSONObject(String.valueOf(params.get("channelId")));
        if (!"game.info".equals(params.get("m"))) {
            reply.put("code", 1).put("msg", "unknown method " + params.get("m"));
        } else if (settings == null) {
            reply.put("code", 1).put("msg", "no privacy settings for game " + params.get("gameId") + " channel " + params.get("channelId"));
        } else {
            reply.put("code", 0).put("data", settings);
        }
        return reply.toString();
    }

    public PrivacyConfigServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop();
    }
}
