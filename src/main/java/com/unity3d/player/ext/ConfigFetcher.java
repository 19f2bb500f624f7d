/*
 * Fetches the privacy config on a background thread and either hands a dialog to the UI thread or
 * reports onAccepted directly.
 */
package com.unity3d.player.ext;

import android.app.Activity;

import com.norvofen.union.extend.util.FJHttp;

import org.json.JSONObject;

public class ConfigFetcher implements Runnable {
    public final String url;
    public final Activity activity;
    public final PrivacyDialog.PrivacyCallback callback;

    public ConfigFetcher(String url, Activity activity, PrivacyDialog.PrivacyCallback callback) {
        this.url = url;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        // the callback fires unless the dialog was handed to the main thread
        boolean trip = true;
        try {
            // The response must be JSON holding a data object; a failed request, bad JSON or a
            // missing data object throws, is caught, and leaves trip true.
            String ret = FJHttp.request(this.url, "", "get", "UTF-8", 5000, 10000);
            JSONObject jsonObject = new JSONObject(ret);

            jsonObject = jsonObject.getJSONObject("data");

            // Each early return leaves trip true, so ignore=1, a missing or blank url, or auto=1
            // all end in onAccepted with no dialog.
            if (jsonObject.has("ignore") && (jsonObject.optInt("ignore", 0) == 1)) {
                return;
            }

            if (!jsonObject.has("url")) {
                return;
            }

            if (jsonObject.optInt("auto", 0) == 1){
                return;
            }

            String url = jsonObject.optString("url", "").trim();

            if (url.length() == 0) {
                return;
            }

            // Insets are in dip.
            int t = jsonObject.optInt("top", 10);
            int b = jsonObject.optInt("bottom", 10);
            int l = jsonObject.optInt("left", 50);
            int r = jsonObject.optInt("right", 50);
            // Set before posting, so PrivacyDialogShower compares the stored key against this
            // server value, which defaults to user_privacy_agree.
            PrivacyDialog.setPrefKey(jsonObject.optString("pref", "user_privacy_agree"));

            // post to main thread and fire dialog
            this.activity.runOnUiThread(new PrivacyDialogShower(this, url, t, b, l, r));

            // Reached only after the post succeeds; from here the shower or the dialog owns the
            // callback.
            trip = false;
        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            if (trip) {
                this.callback.onAccepted();
            }
        }
    }
}
