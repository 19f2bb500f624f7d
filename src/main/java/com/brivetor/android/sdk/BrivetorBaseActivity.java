/*
 * Base of the payment activities: sizes in dp, the texts of the payment screens by key (string
 * resources of that name), toasts, and the toolbar set as the action bar (f() is its home-button
 * settings: r home-as-up, s show-home).
 */
package com.brivetor.android.sdk;

import android.app.ActionBar;
import android.app.Activity;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

public class BrivetorBaseActivity extends Activity {
    /** The action bar's home-button settings. */
    public static final class HomeBar {
        private final ActionBar actionBar;

        HomeBar(ActionBar actionBar) {
            this.actionBar = actionBar;
        }

        public void r(boolean homeAsUp) {
            actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
        }

        public void s(boolean showHome) {
            actionBar.setDisplayShowHomeEnabled(showHome);
        }
    }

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

    public void m(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public HomeBar f() {
        ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new HomeBar(actionBar);
    }
}
