/*
 * Runs on the UI thread after ConfigFetcher succeeds and decides whether to show the consent
 * dialog, reusing the fetcher's activity and callback.
 */
package com.unity3d.player.ext;

import android.content.SharedPreferences;

public class PrivacyDialogShower implements Runnable {
    public final ConfigFetcher fetcher;
    public final String url;
    public final int top;
    public final int bottom;
    public final int left;
    public final int right;

    public PrivacyDialogShower(ConfigFetcher fetcher, String url, int top, int bottom, int left, int right) {
        this.fetcher = fetcher;
        this.url = url;
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }

    @Override
    public void run() {
        SharedPreferences prefs = fetcher.activity.getSharedPreferences(fetcher.activity.getPackageName() + ".v2.playerprefs", 0);
        String storedKey = prefs.getString("user_privacy_key", "");
        // A stored key equal to the current prefKey means agreement was already given; if the
        // server changes pref, for example from user_privacy_agree to v2, the keys differ and the
        // dialog appears again.
        if (storedKey != null && !storedKey.isEmpty() && storedKey.equals(PrivacyDialog.getPrefKey())) {
            fetcher.callback.onAccepted();
            return;
        }

        try {
            PrivacyDialog dialog = new PrivacyDialog(fetcher.activity, url,
                    top,
                    bottom,
                    left,
                    right,
                    fetcher.callback);

            dialog.show();
        } catch (Throwable ex) {
            ex.printStackTrace();
            fetcher.callback.onAccepted();
        }
    }
}
