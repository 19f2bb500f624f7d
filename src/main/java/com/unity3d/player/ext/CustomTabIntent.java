/*
 * A custom tab: a VIEW intent that carries the custom tabs session extra, so a browser that
 * supports custom tabs opens the page in a tab over the app. The caller may adjust launchIntent
 * (package, flags) before launchUrl starts it.
 */
package com.unity3d.player.ext;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class CustomTabIntent {
    private static final String EXTRA_SESSION = "android.support.customtabs.extra.SESSION";

    public final Intent launchIntent;

    CustomTabIntent(Intent launchIntent) {
        this.launchIntent = launchIntent;
    }

    public void launchUrl(Activity activity, Uri uri) {
        launchIntent.setData(uri);
        activity.startActivity(launchIntent);
    }

    public static class CustomTabIntentBuilder {
        public CustomTabIntent build() {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // a session extra without a session binder still asks for a custom tab
            Bundle extras = new Bundle();
            extras.putBinder(EXTRA_SESSION, null);
            intent.putExtras(extras);
            return new CustomTabIntent(intent);
        }
    }
}
