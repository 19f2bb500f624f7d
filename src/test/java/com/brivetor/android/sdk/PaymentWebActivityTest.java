/*
 * Runs PaymentWebActivity under Robolectric, each test building it through open() from a
 * PaymentInfo parsed out of JSON and an optional tips extra. The tests check that the page loads
 * the payment's redirect URL, that both the return call and an enabled back key finish with
 * RESULT_OK and the payment, which instruction text each payment method gets, and what three menu
 * items do. The helpers reach views by child index under the content root, so the tests rest on
 * the activity's layout order.
 */
package com.brivetor.android.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.unity3d.player.ext.PaymentInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentWebActivityTest {
    /**
     * Every payment built here has transaction id T9, the id assertReturned looks for; setup()
     * takes the activity through create, start and resume, so the page load has been issued by the
     * time it returns.
     */
    private static PaymentWebActivity open(String pmId, String pmName, String tips) throws Exception {
        PaymentInfo payment = new PaymentInfo(new JSONObject().put("transaction_id", "T9").put("pm_id", pmId)
                .put("pm_name", pmName).put("description", "100 Gems").put("redirect_url", "http://127.0.0.1:1/pay?transaction_id=T9"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentWebActivity.class)
                .putExtra("intent_key", payment).putExtra("tips_key", tips);
        return Robolectric.buildActivity(PaymentWebActivity.class, intent).setup().get();
    }

    /**
     * The content frame's first child is the activity's own root, whose children the tests index:
     * child 1 holds the instruction view and child 2 the WebView.
     */
    private static ViewGroup root(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * A returned payment means the activity is finishing with RESULT_OK and a result intent whose
     * data extra carries the same transaction id it was opened with.
     */
    private static void assertReturned(PaymentWebActivity web) {
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        assertEquals("T9", ((PaymentInfo) shadowOf(web).getResultIntent().getSerializableExtra("data")).getTransactionId());
    }

    /**
     * Registers a fake activity for the intent with the shadow package manager, so resolving that
     * intent finds a handler in the given package.
     */
    private static void addHandler(Intent intent, String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void loadsRedirectUrlAndReturnsPayment() throws Exception {
        PaymentWebActivity web = open("card", "Card", null);
        assertEquals("http://127.0.0.1:1/pay?transaction_id=T9", shadowOf((WebView) root(web).getChildAt(2)).getLastLoadedUrl());
        // The query string handed to onReturn comes back unchanged as the result's query extra.
        web.onReturn("transaction_id=T9");
        assertReturned(web);
        assertEquals("transaction_id=T9", shadowOf(web).getResultIntent().getStringExtra("query"));

        PaymentWebActivity back = open("card", "Card", null);
        // While back is disabled the key is swallowed and the activity stays open; once enabled,
        // the same key returns the payment just as onReturn does.
        PaymentWebActivity.setBackEnabled(back, false);
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(back.isFinishing());
        PaymentWebActivity.setBackEnabled(back, true);
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertReturned(back);
    }

    @Test
    public void instructionViewTellsHowToPay() throws Exception {
        PaymentWebActivity boleto = open("boleto_br", "Boleto", "1");
        // The instruction view wraps an image and a text; a Boleto payment gets its own printing
        // text, while a card gets a generic line that names the method.
        ViewGroup content = (ViewGroup) ((ViewGroup) root(boleto).getChildAt(1)).getChildAt(0);
        assertNotNull(((ImageView) content.getChildAt(0)).getDrawable());
        assertTrue(((TextView) content.getChildAt(1)).getText().toString().startsWith("Print your Boleto slip"));
        // The activity title is the payment's description.
        assertEquals("100 Gems", boleto.getTitle().toString());

        PaymentWebActivity card = open("card", "Card", "1");
        content = (ViewGroup) ((ViewGroup) root(card).getChildAt(1)).getChildAt(0);
        assertEquals("Complete your payment with Card through the payment link. Send it to yourself to pay later.",
                ((TextView) content.getChildAt(1)).getText().toString());
    }

    @Test
    public void menuCopiesSendsAndContacts() throws Exception {
        PaymentWebActivity web = open("card", "Card", null);
        // Menu item 2 puts a payment link, built from the transaction id, on the clipboard.
        shadowOf(web).clickMenuItem(2);
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://www.brivetor.com/pay/T9", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The send handler is registered before item 1 is clicked so the chooser has a target; the
        // chooser wraps a send intent aimed at that package.
        addHandler(new Intent(Intent.ACTION_SEND).setType("text/plain"), "com.example.mail");
        shadowOf(web).clickMenuItem(1);
        Intent chooser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("com.example.mail", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());

        // Item 5 opens a contact dialog whose second row is email support.
        shadowOf(web).clickMenuItem(5);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ViewGroup rows = (ViewGroup) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        rows.getChildAt(1).performClick(); // email support: no app takes mailto, so none starts
        assertNull(shadowOf(web).getNextStartedActivity());
        // Once an app takes the mailto intent, the same row starts it with the support address as
        // its data.
        addHandler(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@brivetor.com")), "com.example.mail");
        rows.getChildAt(1).performClick();
        assertEquals("mailto:support@brivetor.com", shadowOf(web).getNextStartedActivity().getDataString());
    }
}
