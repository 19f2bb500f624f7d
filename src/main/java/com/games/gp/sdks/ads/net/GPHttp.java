/*
 * Posts a JSON object to a URL through one kept Support instance's post2 method. A null params
 * object is replaced with an empty one, and an empty string is returned if post2 throws.
 */
package com.games.gp.sdks.ads.net;

import com.games.gp.sdks.Support;

import org.json.JSONObject;

public class GPHttp {
    private static Support mSupport = new Support();

    private static Support getSupport() {
        if (mSupport == null) {
            mSupport = new Support();
        }
        return mSupport;
    }


    public static String postString(String url, JSONObject params) {
        String result = "";
        try {
            if (params == null) {
                params = new JSONObject();
            }
            result = getSupport().post2(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
