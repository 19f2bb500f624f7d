/*
 * Base of the payment activities: sizes in dp, the texts of the payment screens by key (string
 * resources of that name) and toasts.
 */
package com.brivetor.android.sdk;

import android.app.Activity;
import android.widget.Toast;

public class BrivetorBaseActivity extends Activity {
    public int dpToPx(float dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /** The text of a key, "" when there is none. */
    public String getLocalizedString(String key) {
        int id = getResources().getIdentifier(key, "string", getPackageName());
        return id == 0 ? "" : getString(id);
    }

    public void showToast(String text, int durationMs) {
        Toast.makeText(this, text, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
