/*
 * Bridges an asynchronous HTTP response to a ResponseCallback for one PayRequest. Start, failure
 * and finish events are passed straight on. A successful body is parsed as JSON and turned into a
 * typed result through ResultFactory, using the request's type.
 */
package com.unity3d.player.ext;

import android.util.Log;

import org.apache.http.Header;
import org.json.JSONException;

public final class BrivetorResponseHandler extends AsyncResponseHandler {
    public final PayRequest request;
    public final ResponseCallback callback;


    public BrivetorResponseHandler(ResponseCallback callback, PayRequest req) {
        super();
        this.callback = callback;
        request = req;
    }


    @Override
    public void onStart() {
        Log.e("Brivetor", "handleRequest:onStart()");
        callback.onStart();
    }

    @Override
    public void onRetry(int retryNo) {
        // Retries are only logged; the callback is not told about them.
        Log.e("Brivetor", "handleRequest::onRetry()");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        Log.e("Brivetor", "handleRequest::onSuccess()");
        Object obj = null;
        try {
            obj = JsonResponseParser.parse(responseBody, getCharset());
        } catch (JSONException e) {
            Log.e("Brivetor", "response:" + responseBody);
            // A parse error is reported as a failure with the original status code. The callback
            // therefore gets onFailure even though the HTTP call succeeded.
            onFailure(statusCode, headers, responseBody, e);
        }
        // obj stays null after a parse error, so the success callback is skipped on that path.
        if (obj != null) {
            callback.onSuccess(ResultFactory.create(request.getType(), obj));
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable ex) {
        Log.e("Brivetor", "handleRequest::onFailure()" + statusCode);
        // The body is decoded to text with the response charset before it reaches the callback.
        callback.onFailure(statusCode, JsonResponseParser.toText(responseBody, getCharset()), ex);
    }

    @Override
    public void onFinish() {
        Log.e("Brivetor", "handleRequest:onFinish()");
        callback.onFinish();
    }
}
