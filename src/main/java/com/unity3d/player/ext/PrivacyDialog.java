/*
 * Shows a consent panel that loads a remote page and records the user's agreement. requestConfig
 * reads the game's settings asset, builds a config URL and starts ConfigFetcher on a new thread;
 * that fetcher posts PrivacyDialogShower, which builds this dialog only when the stored key
 * differs from the static prefKey. Agreeing saves prefKey, calls onAccepted and dismisses.
 * Refusing or closing twice in total finishes the activity and kills the process. onFailed is
 * raised only when requestConfig itself throws.
 */
package com.unity3d.player.ext;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ltgame.netgame.arpg.util.CommonUtil;
import com.norvofen.union.extend.util.Logger;
import com.norvofen.union.extend.util.ResUtil;

import java.io.InputStream;
import java.util.Properties;

public class PrivacyDialog extends Dialog implements DialogInterface {

    /**
     * Counts refuse and close taps together for this dialog instance; the exit path fires once it
     * reaches 1.
     */
    public byte refuseCount = 0;

    /**
     * Static and shared by every dialog: ConfigFetcher replaces it with the server's pref value,
     * savePrivacyAgreed stores it, and PrivacyDialogShower compares the stored copy against it.
     */
    public static String prefKey = "user_privacy_agree";

    public interface PrivacyCallback {
        void onAccepted();
        void onFailed();
    }

    public PrivacyDialog(final Activity activity, String url, int top, int bottom, int left, int right, final PrivacyCallback callback) {
        // Style, layout, view ids and strings are looked up by resource name at runtime, so these
        // names must match resources packaged with the app.
        super(activity, ResUtil.getId(activity, "style", "netgame_useprivacy_dialog"));

        View root = View.inflate(activity, ResUtil.getId(activity, "layout", "netgame_userprivacy"), null);

        // root view
        RelativeLayout parent = (RelativeLayout) root.findViewById(ResUtil.getId(activity, "id", "netgame_userprivacy_root"));

        // webview
        WebView descView = (WebView) root.findViewById(ResUtil.getId(activity, "id", "netgame_userprivacy_id"));

        // close
        ImageView exitImg = (ImageView) root.findViewById(ResUtil.getId(activity, "id", "netgame_userprivacy_close"));

        // agree
        Button agreeBtn = (Button) root.findViewById(ResUtil.getId(activity, "id", "netgame_userprivacy_agree"));

        // refuse
        Button refuseBtn = (Button) root.findViewById(ResUtil.getId(activity, "id", "netgame_userprivacy_refuse"));
        refuseBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // First tap: the count is 0, so it becomes 1 and a tip is shown; a second tap on
                // refuse or close sees 1 and exits. Click handlers run on the UI thread, so
                // runOnUiThread executes the runnable at once.
                if (getRefuseCount(PrivacyDialog.this) >= 1){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
                } else {
                    incrementRefuseCount(PrivacyDialog.this);

                    Toast.makeText(activity, ResUtil.getStringIdByName("netgame_string_user_privacy_refuse_tip", activity), Toast.LENGTH_LONG).show();
                }
            }
        });

        // set exit callback
        exitImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Shares the refuse counter, so one refuse followed by one close also exits.
                if (getRefuseCount(PrivacyDialog.this) >= 1){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
                } else {
                    incrementRefuseCount(PrivacyDialog.this);

                    Toast.makeText(activity, ResUtil.getStringIdByName("netgame_string_user_privacy_close", activity), Toast.LENGTH_LONG).show();
                }
            }
        });

        // set accept callback
        agreeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // store the agreement and notify the callback
                saveAgreement(activity, 1);
                callback.onAccepted();
                // dismiss dialog
                dismiss();
            }
        });

        // params
        int t = CommonUtil.dip2px(activity, top);
        int b = CommonUtil.dip2px(activity, bottom);
        int l = CommonUtil.dip2px(activity, left);
        int r = CommonUtil.dip2px(activity, right);

        // params
        ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();

        WindowManager windowManager = activity.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();

        int screenWidth = 0;
        int screenHeight = 0;

        // From API 17, getRealMetrics reports the full display including system bars; older
        // versions fall back to getMetrics, which can report a smaller area.
        if (Build.VERSION.SDK_INT >= 17) {
            windowManager.getDefaultDisplay().getRealMetrics(outMetrics);
        } else {
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
        }

        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;

        Logger.i(String.format("屏幕宽高 [w:%d , h:%d]", screenWidth, screenHeight));
        Logger.i(String.format("展示参数 [T:%d , B:%d , L:%d , R:%d]", t, b, l, r));

        // Insets are subtracted from both ends: if dip2px gives 100 px for left and for right, a
        // 1080-px-wide screen leaves an 880-px panel.
        layoutParams.width = screenWidth - l - r;
        layoutParams.height = screenHeight - t - b;

        // set location
        parent.setX(l);
        // Offsetting by the left and top insets, together with the reduced size, keeps the panel
        // inset by the configured amount on all four sides.
        parent.setY(t);

        // set size
        parent.setLayoutParams(layoutParams);

        // settings
        WebSettings webSettings = descView.getSettings();

        // javascript
        webSettings.setJavaScriptEnabled(true);
        // prevent open new window
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        // file access
        webSettings.setAllowFileAccess(false);
        // show zoom controls
        webSettings.setBuiltInZoomControls(true);
        // wide view port
        webSettings.setUseWideViewPort(true);
        // disable zoom
        webSettings.setSupportZoom(false);
        //缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        // SUPPORT MULTIPLE WINDOWS
        webSettings.setSupportMultipleWindows(true);
        // DOM STORAGE
        webSettings.setDomStorageEnabled(true);
        // GEOLOCATION
        webSettings.setGeolocationEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT );

        // load url
        descView.loadUrl(url);

        this.setContentView(root);

        // Back presses and outside touches cannot close the dialog, so only agree, refuse and
        // close end it.
        this.setCancelable(false);
    }

    public static byte getRefuseCount(PrivacyDialog dialog){
        return dialog.refuseCount;
    }

    /**
     * Post-increment: returns the count from before the increment, so the first call returns 0.
     */
    public static byte incrementRefuseCount(PrivacyDialog dialog){
        return dialog.refuseCount++;
    }

    public static void saveAgreement(Activity activity, int value) {
        savePrivacyAgreed(activity, value);
    }

    public static String getPrefKey() {
        return PrivacyDialog.prefKey;
    }

    /**
     * Returns the key just assigned; ConfigFetcher calls this before posting the shower, so the
     * stored-key comparison uses the server's value.
     */
    public static String setPrefKey(String key) {
        return PrivacyDialog.prefKey = key;
    }

    /**
     * Any throwable before the fetch thread starts is reported once through onFailed; after that
     * the fetcher drives the callback.
     */
    public static void requestConfig(Activity activity, PrivacyCallback callback) {
        try {
            InputStream is = activity.getAssets().open("cha.pro");

            Properties prop = new Properties();
            prop.load(is);

            is.close();

            // Missing properties become empty strings; with PrivacyServer P, gameId 7 and
            // channelId 3 the URL is Pgame.info&gameId=7&channelId=3, since the server value is
            // joined to game.info with no separator.
            String url = String.format("%s%s&gameId=%s&channelId=%s",
                    prop.getProperty("PrivacyServer", ""),
                    "game.info",
                    prop.getProperty("gameId", ""),
                    prop.getProperty("channelId", ""));

            (new Thread(new ConfigFetcher(url, activity, callback))).start();
        } catch (Throwable ex) {
            // The finally block makes onFailed run even if printing the trace throws.
            try {
                ex.printStackTrace();
            } finally {
                callback.onFailed();
            }
        }
    }

    public static void savePrivacyAgreed(Activity activity, int value) {
        try {
            // Mode 0 is Context.MODE_PRIVATE; this file name and the user_privacy_key entry must
            // match what PrivacyDialogShower reads, or agreement is never recognised.
            SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName() + ".v2.playerprefs", 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("user_privacy_key", PrivacyDialog.prefKey);
            // commit writes synchronously, so the key is saved before the agree handler calls
            // onAccepted.
            editor.commit();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
}
