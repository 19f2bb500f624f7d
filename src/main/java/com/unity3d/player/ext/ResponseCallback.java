/*
 * What a caller of the payment server hears about one request: its start, the typed result of a
 * good reply (from ResultFactory), or a failure with the status code and the reply as text, and its
 * finish.
 */
package com.unity3d.player.ext;

public abstract class ResponseCallback {
    public void onStart() {
    }

    public abstract void onSuccess(Object result);

    public abstract void onFailure(int statusCode, String text, Throwable error);

    public void onFinish() {
    }
}
