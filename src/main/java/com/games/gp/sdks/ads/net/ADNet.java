/*
 * Builds small JSON request bodies tagged with the ad version and posts them through
 * GPHttp.postString, returning the response text. LoadServerAdConfig fetches the bidding
 * configuration and SendAdResult reports one ad outcome. Both return an empty string if building
 * or sending throws, because every exception is caught and printed here.
 */
package com.games.gp.sdks.ads.net;

import android.text.TextUtils;

import com.games.gp.sdks.ads.models.PushType;

import org.json.JSONObject;

public class ADNet {

    private static ADNet _instance = new ADNet();

    /**
     * The field is set when the class loads and nothing shown clears it, so this always returns
     * that same object.
     */
    public static ADNet getInstance() {
        if (_instance == null) {
            _instance = new ADNet();
        }
        return _instance;
    }

    private String adVersion = "12";

    private ADNet() {
    }

    public String LoadServerAdConfig() {
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("adversion", adVersion);
            result = GPHttp.postString("https://api.adserver.example/biddingad/getBiddingConfig", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String SendAdResult(String channel, PushType ad_type, int pos, String result, String unit){
        String msg = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("adversion", adVersion);
            jsonObject.put("token", "");
            jsonObject.put("type", channel);
            // The enum value and the position are both sent as strings. The position goes under
            // the key site, and unit is sent only when it is non-empty.
            jsonObject.put("ad_type", ad_type.value + "");
            jsonObject.put("result", result);
            jsonObject.put("site", pos + "");
            if (!TextUtils.isEmpty(unit)) {
                jsonObject.put("unit", unit);
            }

            msg = GPHttp.postString("https://api.adserver.example/apporder/addIosLog", jsonObject);
        } catch (Exception e){
            e.printStackTrace();
        }
        return msg;
    }
}
