/*
 * Builds an https URI from a host, a path and a bundle whose entries become the query parameters.
 */
package com.unity3d.player.ext;

import android.net.Uri;
import android.os.Bundle;

public class UrlBuilder {
    public static Uri buildUri(String host, String path, Bundle parameters) {
        Uri.Builder builder = new Uri.Builder().scheme("https").authority(host).path(path);
        for (String key : parameters.keySet()) {
            builder.appendQueryParameter(key, String.valueOf(parameters.get(key)));
        }
        return builder.build();
    }
}
