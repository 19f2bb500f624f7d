/*
 * Builds a dialog URL from the current host, the API version and a dialog type, then opens it in a
 * custom tab bound to a given package.
 */
package com.unity3d.player.ext;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class DialogLauncher {

    public Uri url;

    public DialogLauncher(String type, Bundle parameters) {
        // A null bundle is replaced so UrlBuilder always receives parameters. For type "share" the
        // path becomes the API version followed by "/dialog/share".
        if (parameters == null) {
            parameters = new Bundle();
        }
        this.url = UrlBuilder.buildUri(
                ContextHolder.getHost(),
                SdkConfig.getApiVersion() + "/dialog/" + type,
                parameters
        );
    }

    public void launch(Activity activity, String packageName) {
        CustomTabIntent intent = new CustomTabIntent.CustomTabIntentBuilder().build();
        intent.launchIntent.setPackage(packageName);
        // NO_HISTORY keeps the opened activity out of the back stack once the user leaves it.
        intent.launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.launchUrl(activity, this.url);
    }
}
