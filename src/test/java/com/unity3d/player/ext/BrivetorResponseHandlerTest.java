/*
 * Posts to a LoopbackServer with four routes and records, in order, what BrivetorResponseHandler
 * passes to its ResponseCallback. That is start, then either the success result or the failure
 * status with its text and error, then finish. The PayRequest type decides what a JSON reply
 * becomes, which replyBecomesTypedResult checks for CREATE and DETAILS. failuresReachOnFailure
 * covers a plain-text body and a route that throws.
 */
package com.unity3d.player.ext;

import com.ltgame.netgame.arpg.stub.LoopbackServer;
import com.talritia.netsdk.third.brivetor.PayFlow;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BrivetorResponseHandlerTest {
    private final List<Object> heard = new ArrayList<>();
    private final LoopbackServer server = new LoopbackServer(0)
            .route("/created", (query, body) -> "{\"transaction_id\":\"T5\",\"redirect_url\":\"http://127.0.0.1/pay\"}")
            .route("/details", (query, body) -> "{\"transaction_id\":\"T5\",\"state\":\"unpaid\"}")
            .route("/text", (query, body) -> "payment service busy")
            .route("/broken", (query, body) -> { throw new IllegalStateException("down"); })
            .start();

    /**
     * Exists only to declare IOException, which starting the server in the field initialiser can
     * throw.
     */
    public BrivetorResponseHandlerTest() throws IOException {
    }

    @After
    public void stop() {
        server.stop();
    }

    private List<Object> post(String path, int type) throws InterruptedException {
        // Cleared so each post returns only its own callbacks.
        heard.clear();
        new BrivetorResponseHandler(new ResponseCallback() {
            public void onStart() {
                heard.add("start");
            }

            public void onSuccess(Object result) {
                heard.add(result);
            }

            public void onFailure(int statusCode, String text, Throwable error) {
                heard.add(statusCode + " " + text);
                heard.add(error);
            }

            public void onFinish() {
                heard.add("finish");
            }
        }, new PayRequest(type)).post(server.baseUrl() + path, "{}");
        // Polls until finish is recorded, then returns the whole list.
        return PayFlow.await(() -> heard.contains("finish") ? heard : null);
    }

    @Test
    public void replyBecomesTypedResult() throws Exception {
        List<Object> created = post("/created", PayRequest.CREATE);
        assertEquals(3, created.size());
        // A CREATE reply becomes a PaymentInfo holding the transaction id and redirect URL.
        PaymentInfo payment = (PaymentInfo) created.get(1);
        assertEquals("T5", payment.getTransactionId());
        assertEquals("http://127.0.0.1/pay", payment.getRedirectUrl());
        // A DETAILS reply yields only the state string.
        assertEquals(List.of("start", "unpaid", "finish"), post("/details", PayRequest.DETAILS));
    }

    @Test
    public void failuresReachOnFailure() throws Exception {
        List<Object> notJson = post("/text", PayRequest.CREATE);
        // A 200 reply that is not JSON still fails. That gives four entries: start, then status
        // with body text, then a JSONException, then finish.
        assertEquals("200 payment service busy", notJson.get(1));
        assertTrue(notJson.get(2) instanceof JSONException);
        assertEquals(4, notJson.size());
        List<Object> broken = post("/broken", PayRequest.CREATE);
        // A route that throws comes back as status 500 followed by the exception text.
        assertTrue(((String) broken.get(1)).startsWith("500 java.lang.IllegalStateException: down"));
    }
}
