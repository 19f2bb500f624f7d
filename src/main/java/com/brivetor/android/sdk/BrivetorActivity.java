/*
 * Runs one payment for LTBrivetorActivityLoader: sends the request of extra "request" to the
 * payment server, opens PaymentWebActivity on the payment that comes back, and when that returns
 * asks the server for the payment's state. It finishes with 770 (completed), 771 (canceled) or 772
 * (error, with "description"). The server is the setting brivetor.server.
 */
package com.brivetor.android.sdk;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.ext.BrivetorResponseHandler;
import com.unity3d.player.ext.PayRequest;
import com.unity3d.player.ext.PaymentInfo;
import com.unity3d.player.ext.ResponseCallback;

/**
 * Each call to send ends in one of three ways: another web screen, or finishWith with one of the
 * result codes below.
 */
public class BrivetorActivity extends BrivetorBaseActivity {
    public static final int RESULT_COMPLETED = 770;
    public static final int RESULT_CANCELED_PAYMENT = 771;
    public static final int RESULT_ERROR = 772;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        send((PayRequest) getIntent().getSerializableExtra("request"));
    }

    private void send(PayRequest request) {
        // When brivetor.server is unset, the default host is used, and the request's own path is
        // appended to it as is.
        String server = System.getProperty("brivetor.server", "https://www.brivetor.com");
        new BrivetorResponseHandler(new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                // A PaymentInfo reply means the payment still has to be made in
                // PaymentWebActivity; request code 0 is never checked when the result comes back.
                if (result instanceof PaymentInfo) {
                    startActivityForResult(new Intent(BrivetorActivity.this, PaymentWebActivity.class)
                            .putExtra("intent_key", (PaymentInfo) result), 0);
                } else if ("completed".equals(result)) {
                    finishWith(RESULT_COMPLETED, null);
                } else {
                    // Any other reply string ends as an error; a reply "pending" would give the
                    // description "payment pending".
                    finishWith(RESULT_ERROR, "payment " + result);
                }
            }

            @Override
            public void onFailure(int statusCode, String text, Throwable error) {
                // The server's text is used when there is some; otherwise the Throwable's string
                // takes its place after the status code.
                finishWith(RESULT_ERROR, statusCode + " " + (text != null ? text : error));
            }
        }, request).post(server + request.getPath(), request.toJson());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result except RESULT_OK counts as a canceled payment, including the back press
        // that yields RESULT_CANCELED.
        if (resultCode != RESULT_OK) {
            finishWith(RESULT_CANCELED_PAYMENT, null);
            return;
        }
        PaymentInfo payment = (PaymentInfo) data.getSerializableExtra("data");
        // A second round trip asks for the payment's details by transaction id; that reply comes
        // back to the same onSuccess, so "completed" finishes here.
        send(new PayRequest(PayRequest.DETAILS).put("transaction_id", payment.getTransactionId()));
    }

    private void finishWith(int resultCode, String description) {
        // The description is null for completed and canceled results.
        setResult(resultCode, new Intent().putExtra("description", description));
        finish();
    }
}
