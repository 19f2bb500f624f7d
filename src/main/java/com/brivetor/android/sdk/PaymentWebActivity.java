/*
 * Shows a payment either as an embedded web page or as an instruction screen, chosen in onCreate
 * by whether the launching intent carries a non-empty "tips_key" extra. Both screens build their
 * view tree in code and then put a toolbar on top through createToolbar, setContentView and
 * setupToolbar, in that order. The payment URL built from the transaction id is shared by the copy
 * menu item, the send menu item and email sharing. The caller gets a RESULT_OK result holding the
 * PaymentInfo under "data" when the back key is pressed or when page script calls onReturn. Static
 * helpers let the listener classes read the payment, open URLs and switch back handling.
 */
package com.brivetor.android.sdk;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.unity3d.player.ext.ContactEmailClickListener;
import com.unity3d.player.ext.ContactFacebookClickListener;
import com.unity3d.player.ext.ImageUtils;
import com.unity3d.player.ext.LayoutUtils;
import com.unity3d.player.ext.NavigationClickListener;
import com.unity3d.player.ext.PaymentInfo;
import com.unity3d.player.ext.PaymentUtils;
import com.unity3d.player.ext.PaymentWebChromeClient;
import com.unity3d.player.ext.PaymentWebViewClient;
import com.unity3d.player.ext.SendUrlClickListener;
import com.unity3d.player.ext.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PaymentWebActivity extends BrivetorBaseActivity {
    /**
     * Read from the "intent_key" extra in onCreate; most methods below dereference it without a
     * null check.
     */
    public PaymentInfo paymentInfo;
    /**
     * Replaced by each createToolbar call and configured by setupToolbar, so each layout pairs one
     * createToolbar with one later setupToolbar.
     */
    public Toolbar toolbar;
    /**
     * Stays null unless the transaction id is non-empty; copy and email sharing use it as is.
     */
    public String paymentUrl;
    /**
     * When false, onKeyDown ignores the back key and the activity stays open.
     */
    public boolean backEnabled = true;

    /**
     * Adds a centred button with 15dp horizontal and 10dp vertical margins and padding, white text
     * on the theme color; SendUrlClickListener handles the tap.
     */
    public final void addSendUrlButton(ViewGroup viewGroup, PaymentInfo paymentInfo) {
        int vertical = dpToPx(10f);
        int horizontal = dpToPx(15f);
        Button button = new Button(this);
        LinearLayout.LayoutParams rowParams = LayoutUtils.createMarginParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, horizontal, vertical, horizontal, vertical, Gravity.CENTER);
        button.setText(getLocalizedString("MENU_SEND_PAYMENT_URL"));
        button.setPadding(horizontal, vertical, horizontal, vertical);
        button.setTextColor(this.getResources().getColor(android.R.color.white));
        button.setBackgroundColor(PaymentUtils.getThemeColor());
        button.setOnClickListener(new SendUrlClickListener(PaymentWebActivity.this));
        viewGroup.addView(button, rowParams);
    }

    /**
     * Hands the URL to whichever app takes ACTION_VIEW, started from the WebView's context; every
     * exception, including a missing handler or a bad URI, is logged rather than thrown.
     */
    public final void openUrl(WebView webView, String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            webView.getContext().startActivity(i);
        } catch (Exception e) {
            Log.e("Brivetor", "e:" + e.toString());
        }
    }

    /**
     * Builds one explicit plain-text ACTION_SEND intent per installed app that accepts one, each
     * with a localized body containing paymentUrl and a subject containing the transaction id.
     * Packages whose name contains a fixed string are skipped.
     */
    public void shareViaEmailApps() {
        String content = getLocalizedFormat("PAY_LINK_EMAIL_CONTENT", paymentUrl);
        String subject = getLocalizedFormat("HELP_MESSAGE", paymentInfo.getTransactionId());
        List<Intent> emailAppList = new ArrayList();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        PackageManager pm = getPackageManager();
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(sendIntent, 0);
        // If no app accepts the intent at all, nothing happens and no message is shown; the toast
        // below covers only the case where every match was skipped.
        if (!resolveInfoList.isEmpty()) {
            System.out.println("Have package");
            for (Iterator<ResolveInfo> localIterator = resolveInfoList.iterator(); localIterator.hasNext(); ) {
                ResolveInfo activity = localIterator.next();
                String packageName = activity.activityInfo.packageName;
                Log.i("Package Name", packageName);
                if (packageName.contains("com.paypal.android")) {
                    continue;
                }
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, activity.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, content);
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.setPackage(packageName);
                emailAppList.add(intent);
            }
            if (!emailAppList.isEmpty()) {
                // A chooser needs one base intent, so the first one is removed and the rest go in
                // as initial intents; with three apps, one is the target and two are extras, and
                // all three are listed.
                Intent openInChooser = Intent.createChooser(emailAppList.remove(0), getLocalizedString("SEND_PAYMENT_URL"));
                Intent[] extraIntents = emailAppList.toArray(new Intent[0]);
                openInChooser.putExtra("android.intent.extra.INITIAL_INTENTS", extraIntents);
                startActivity(openInChooser);
            } else {
                showToast("No email app was found", 1500);
            }
        }
    }

    /**
     * Formats the localized template with one argument and falls back to the key itself when the
     * template is empty, so a missing "HELP_MESSAGE" entry shows "HELP_MESSAGE". A template that
     * consumes more than one argument makes String.format throw.
     */
    public final String getLocalizedFormat(String key, String arg) {
        String format = getLocalizedString(key);
        if (!StringUtils.isEmpty(format)) {
            return String.format(format, arg);
        }
        return key;
    }

    /**
     * Sends a mailto intent to the support address, with the transaction id in the subject. The
     * overridden startActivity throws ActivityNotFoundException when no app handles mailto, and
     * that exception becomes a toast. The "contact_email" event is recorded either way.
     */
    public void emailSupport() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("text/plain");
        intent.setData(Uri.parse("mailto:support@brivetor.com"));
        String subject = getLocalizedFormat("HELP_MESSAGE", paymentInfo.getTransactionId());
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            showToast("Please Install Email", 2000);
        }
        PaymentUtils.getEvents().add("contact_email");
    }

    /**
     * Lays out a grey root column with the toolbar and a scroll area. Inside it is a padded column
     * holding the payment method icon, the instruction text and the send-URL button. setupToolbar
     * runs only after setContentView, on the toolbar that createToolbar made for this layout.
     */
    public final void buildInstructionView() {
        int dp1 = dpToPx(20f);
        int dp2 = dpToPx(10f);
        int dp3 = dpToPx(10f);
        int dp5 = dpToPx(15f);
        LinearLayout linearLayout = LayoutUtils.createLinearLayout(this, LinearLayout.VERTICAL, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setBackgroundColor(0xFFF4F5F7);
        linearLayout.addView(createToolbar());
        ScrollView scrollView = new ScrollView(this);
        LinearLayout.LayoutParams params = LayoutUtils.createParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollView.setFillViewport(true);
        linearLayout.addView(scrollView, params);
        LinearLayout layout = LayoutUtils.createLinearLayout(this, LinearLayout.VERTICAL, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setPadding(dp1, 0, dp1, 0);
        scrollView.addView(layout);
        ImageView methodIcon = new ImageView(this);
        LinearLayout.LayoutParams iconParam = LayoutUtils.createMarginParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, dpToPx(30f), 0, dp3, Gravity.CENTER);
        methodIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        // The icon is looked up by ImageUtils from the payment method id and a fixed folder path.
        Bitmap bitmap = ImageUtils.loadPaymentIcon(this, paymentInfo.getPmId(), "brivetor/pm");
        methodIcon.setImageBitmap(bitmap);
        layout.addView(methodIcon, iconParam);
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams instructionParam = LayoutUtils.createMarginParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, dp2, 0, dp3, Gravity.LEFT);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(14);
        setTitle(paymentInfo.getTitle());
        // Picks the special instruction template when the method id equals one fixed id, ignoring
        // case; otherwise it uses the general tip. Both templates take the method name. The id
        // must not be null, or compareToIgnoreCase throws.
        String instructStr = "boleto_br".compareToIgnoreCase(paymentInfo.getPmId()) == 0 ?
                getLocalizedFormat("INSTRUCT_BOLETO", paymentInfo.getPmName()) :
                getLocalizedFormat("INSTRUCT_TIP", paymentInfo.getPmName());
        textView.setText(instructStr);
        layout.addView(textView, instructionParam);
        addSendUrlButton(layout, paymentInfo);
        setContentView(linearLayout);
        setupToolbar();
    }

    /**
     * Stacks the toolbar, a 3dp horizontal progress bar and a WebView that fills the rest. It
     * enables JavaScript, DOM storage and zoom, and registers this activity as a script object so
     * the page can call onReturn. The title shows "LOADING" until the clients sharing the progress
     * bar update the screen, and then the redirect URL is loaded.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void buildWebView() {
        LinearLayout root = LayoutUtils.createLinearLayout(this, LinearLayout.VERTICAL, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root.addView(createToolbar());
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        root.addView(progressBar, LayoutUtils.createParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(3f)));
        WebView webView = new WebView(this);
        root.addView(webView, LayoutUtils.createParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        setupToolbar();
        // Only methods marked @JavascriptInterface, here onReturn, can be called from page script
        // under this name.
        webView.addJavascriptInterface(this, "BrivetorSDK");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        // Requests from the page carry the default user agent followed by a fixed SDK token and
        // version.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "; BrivetorSDK/" + "1.0.0");
        setTitle(getLocalizedString("LOADING"));
        // A one-element array gives the web client a mutable long slot, starting at 0, that
        // survives across its callbacks.
        long startTime[] = new long[]{0};
        webView.setWebViewClient(new PaymentWebViewClient(this, startTime, progressBar));
        webView.setWebChromeClient(new PaymentWebChromeClient(this, progressBar));
        webView.loadUrl(paymentInfo.getRedirectUrl());
    }

    /**
     * Makes a new full-width toolbar in the theme color and stores it in the field that
     * setupToolbar reads.
     */
    public final View createToolbar() {
        toolbar = new Toolbar(this);
        toolbar.setLayoutParams(new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT));
        toolbar.setBackgroundColor(PaymentUtils.getThemeColor());
        return toolbar;
    }

    /**
     * Makes the stored toolbar the action bar and turns on the up arrow. The navigation and
     * overflow icons are tinted white only when they exist, because either may be null. Taps on
     * navigation go to NavigationClickListener.
     */
    public final void setupToolbar() {
        setActionBar(toolbar);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setDisplayShowHomeEnabled(true);
        }
        if (toolbar.getNavigationIcon() != null)
            toolbar.getNavigationIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        if (toolbar.getOverflowIcon() != null)
            toolbar.getOverflowIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(PaymentWebActivity.this));
    }

    /**
     * Returns a scrollable panel for the contact dialog: a heading, an email row, a divider and a
     * messenger row. The whole email row and the whole messenger row are clickable, wired to their
     * contact listeners.
     */
    public final View buildContactView() {
        int dp2 = dpToPx(5f);
        int dp3 = dpToPx(10f);
        int dp5 = dpToPx(20f);
        ScrollView scroll = new ScrollView(this);
        LayoutUtils.createParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scroll.setFillViewport(true);
        scroll.setBackgroundColor(0xFFF4F5F7);
        LinearLayout content = LayoutUtils.createLinearLayout(this, LinearLayout.VERTICAL, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        content.setPadding(dpToPx(23f), dpToPx(20f), dpToPx(20f), dpToPx(14f));
        scroll.addView(content);
        TextView textView = new TextView(this);
        textView.setText(getLocalizedString("MENU_CONTACT_SUPPORT"));
        textView.setTextSize(18);
        textView.setTextColor(Color.BLACK);
        textView.setTypeface(Typeface.create("sans-serif-light", Typeface.BOLD));
        content.addView(textView);
        LinearLayout emailLayout = LayoutUtils.createLinearLayout(this, LinearLayout.HORIZONTAL, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emailLayout.setPadding(0, dp3, dp3, dp3);
        TextView emailId = new TextView(this);
        emailId.setText(Html.fromHtml("Email: <font color = '" + PaymentUtils.getThemeColor() + "'>support@brivetor.com</font>"));
        emailId.setTextSize(16);
        emailId.setTextColor(Color.BLACK);
        emailId.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        LinearLayout.LayoutParams lp = LayoutUtils.createParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        lp.topMargin = dp2;
        lp.bottomMargin = dp2;
        emailLayout.addView(emailId, lp);
        content.addView(emailLayout);
        content.addView(LayoutUtils.createDivider(this));
        LinearLayout messengerLayout = LayoutUtils.createLinearLayout(this, LinearLayout.HORIZONTAL, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messengerLayout.setPadding(0, dp3, dp3, dp3);
        TextView messengerId = new TextView(this);
        messengerId.setText(Html.fromHtml("Facebook Messenger: <font color='" + PaymentUtils.getThemeColor() + "'>payssion</font>"));
        messengerId.setTextSize(16);
        messengerId.setAutoLinkMask(Linkify.WEB_URLS);
        messengerId.setTextColor(Color.BLACK);
        messengerId.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        LinearLayout.LayoutParams lp2 = LayoutUtils.createParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        lp2.topMargin = dp2;
        lp2.bottomMargin = dp2;
        messengerLayout.addView(messengerId, lp2);
        content.addView(messengerLayout);
        emailLayout.setOnClickListener(new ContactEmailClickListener(PaymentWebActivity.this));
        messengerLayout.setOnClickListener(new ContactFacebookClickListener(PaymentWebActivity.this));
        return scroll;
    }

    /**
     * These static accessors expose the activity's state to code that holds only the activity
     * reference.
     */
    public static PaymentInfo getPaymentInfo(PaymentWebActivity paymentWebActivity) {
        return paymentWebActivity.paymentInfo;
    }

    public static void openUrlInView(PaymentWebActivity paymentWebActivity, WebView view, String url) {
        paymentWebActivity.openUrl(view, url);
    }

    /**
     * Returns the value just assigned.
     */
    public static boolean setBackEnabled(PaymentWebActivity paymentWebActivity, boolean enabled) {
        return paymentWebActivity.backEnabled = enabled;
    }

    /**
     * requestWindowFeature must run before any content is set, so it comes before super.onCreate
     * and before either build method. A failed cast of the extra only shows a toast with the
     * exception text.
     */
    @SuppressLint("JavascriptInterface")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        try {
            paymentInfo = (PaymentInfo) getIntent().getSerializableExtra("intent_key");
        } catch (Exception e) {
            showToast(e.toString(), 1000);
        }
        if (!StringUtils.isEmpty(paymentInfo.getTransactionId())) {
            paymentUrl = "https://www.brivetor.com/pay/" + paymentInfo.getTransactionId();
        }
        if (!StringUtils.isEmpty(getIntent().getStringExtra("tips_key"))) {
            buildInstructionView();
        } else {
            buildWebView();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(1, 2, 0, getLocalizedString("MENU_COPY_PAYMENT_URL"));
        menu.add(1, 1, 0, getLocalizedString("MENU_SEND_PAYMENT_URL"));
        menu.add(1, 5, 0, getLocalizedString("MENU_CONTACT_SUPPORT"));
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && backEnabled) {
            PaymentUtils.trackEvent("clicked_back");
            setResult(RESULT_OK, (new Intent()).putExtra("data", paymentInfo));
            finish();
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 5: {
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setView(buildContactView())
                        .create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                PaymentUtils.getEvents().add("contact");
                break;
            }
            case 2:
                PaymentUtils.copyToClipboard(paymentUrl, PaymentWebActivity.this);
                showToast(getLocalizedString("ALERT_COPY_PAYMENT"), 1000);
                PaymentUtils.getEvents().add("copy");
                break;
            case 1:
                shareViaEmailApps();
                PaymentUtils.getEvents().add("send");
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @JavascriptInterface
    public void onReturn(String query) {
        Log.v("onreturn", query);
        PaymentUtils.trackEvent("auto");
        setResult(RESULT_OK, (new Intent()).putExtra("data", paymentInfo).putExtra("query", query));
        finish();
    }

    @Override
    public void startActivity(Intent intent) {
        // Refuse mailto intents that no installed app can handle, so the caller can tell the user
        if (!(intent.toString().indexOf("mailto") == -1)) {
            PackageManager packageManager = getPackageManager();
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
            // Both a null list and an empty list count as having no handler.
            boolean hasExternalEmailHandlers = activities != null && activities.size() > 0;
            if (!hasExternalEmailHandlers) throw new ActivityNotFoundException();
        }
        super.startActivity(intent);
    }
}
