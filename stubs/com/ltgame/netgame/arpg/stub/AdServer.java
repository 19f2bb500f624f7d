/*
 * Replacement for the ads SDK's ad server (ADNet's /biddingad/getBiddingConfig and
 * /apporder/addIosLog), mounted on a LoopbackServer. The ad configuration of each app is read from
 * adconfig.json beside this file and served for the request's app_id (an app with none gets an
 * empty reply); every ad result posted is kept in results, in arrival order.
 */
package com.ltgame.netgame.arpg.stub;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AdServer {
    public final List<JSONObject> results = new CopyOnWriteArrayList<>();
    private final JSONObject configs;

    public AdServer(LoopbackServer server) throws IOException, JSONException {
        configs = new JSONObject(LoopbackServer.readData("com/ltgame/netgame/arpg/stub/adconfig.json"));
        server.route("/biddingad/getBiddingConfig", (query, body) -> {
            JSONObject config = configs.optJSONObject(new JSONObject(body).optString("app_id"));
            return config == null ? "" : config.toString();
        });
        server.route("/apporder/addIosLog", (query, body) -> {
            results.add(new JSONObject(body));
            return "{\"status\":1}";
        });
    }
}
