/*
 * Callback that hands back ad data as a single string.
 */
package com.games.gp.sdks.ads.inf;

public interface AdDataCallback {
    void oncallback(String data);
}
