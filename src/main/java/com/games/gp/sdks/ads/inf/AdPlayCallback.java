/*
 * Reports the outcome of showing an ad: failure with a code and message, or success.
 */
package com.games.gp.sdks.ads.inf;

public interface AdPlayCallback {
    public void onFaild(String errCode, String msg);
    public void onSuccess();
}
