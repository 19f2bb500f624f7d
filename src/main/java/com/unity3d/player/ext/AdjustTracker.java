/*
 * Forwards game analytics requests to AnalyticsClient, configured from PreferenceStore. init must
 * run first: it reads the openAdjust flag into the shared static enabled. When that flag is set,
 * init builds a TrackerConfig from the stored token and environment and registers lifecycle
 * callbacks that pause and resume the client. dispatchEvent then parses a JSON argument string
 * and, depending on its act field, tracks a mapped event, a raw event or a payment with revenue.
 */
package com.unity3d.player.ext;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.norvofen.union.common.DefaultCallback;
import com.norvofen.union.extend.util.Logger;

import org.json.JSONObject;

public class AdjustTracker {

    /**
     * Shared by dispatchEvent and the lifecycle callbacks. It stays false until init reads the
     * flag as exactly "1".
     */
    public static boolean enabled;
    public static AdjustTracker instance;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static AdjustTracker getInstance() {
        if (instance == null) {
            instance = new AdjustTracker();
        }
        return instance;
    }

    public void dispatchEvent(String serverUrl, String argsJson, final DefaultCallback callback) {
        if (!enabled) return;

        try {
            Logger.i(argsJson);
            final JSONObject argsObj = new JSONObject(argsJson);
            String type = argsObj.optString("act");
            // An act value that matches no case, or a missing one (optString then gives an empty
            // string), tracks nothing.
            switch (type) {
                case "event": {
                    String actionKey = argsObj.optString("key");
                    // The key names a preference, not the event token: the value stored under that
                    // name is what gets tracked. An unset or empty value skips the event.
                    actionKey = PreferenceStore.getInstance().getString(actionKey, null);
                    if (actionKey != null && !actionKey.isEmpty()) {
                        AnalyticsClient.trackEvent(new AnalyticsEvent(actionKey));
                    }
                    break;
                }
                case "diy": {
                    String key = argsObj.optString("key");
                    // Unlike the event case, the key itself is tracked with no lookup.
                    AnalyticsClient.trackEvent(new AnalyticsEvent(key));
                    break;
                }
                case "pay": {
                    // Payments always use the token stored under TraceEvent_PaySuccess, whatever
                    // the arguments contain.
                    String actionKey = PreferenceStore.getInstance().getString("TraceEvent_PaySuccess", null);
                    if (actionKey != null && !actionKey.isEmpty()) {
                        AnalyticsEvent event = new AnalyticsEvent(actionKey);
                        event.setOrderId(argsObj.optString("id"));
                        // A missing or non-numeric amount makes parseDouble throw, and the catch
                        // below swallows it, so nothing is tracked. Amount "4.99" with currency
                        // "USD" records revenue 4.99 in USD.
                        event.setRevenue(Double.parseDouble(argsObj.optString("amount")), argsObj.optString("currency"));
                        AnalyticsClient.trackEvent(event);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            // Invalid JSON and failed number parsing both end here, so the caller gets no error
            // back.
            e.printStackTrace();
        }
    }

    public void init(Application app) {
        // Any value other than "1", including the default "0", leaves tracking off and skips all
        // setup.
        enabled = PreferenceStore.getInstance().getString("openAdjust", "0").equals("1");
        if (!enabled) {
            return;
        }
        String adjustToken = PreferenceStore.getInstance().getString("adjustToken", "0");
        String environment = PreferenceStore.getInstance().getString("adjustEnviroment", "production");

        TrackerConfig config = new TrackerConfig(app, adjustToken, environment, true);
        // Only the sandbox environment turns on verbose logging.
        if (environment.equals("sandbox")) {
            config.setLogLevel(TrackerLogLevel.VERBOSE);
        }
        AnalyticsClient.init(config);

        // These callbacks are how the client learns that activities pause and resume.
        app.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    public static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        public AdjustLifecycleCallbacks() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // enabled is checked on every event because it is a static field and can change after
            // the callbacks are registered.
            if (enabled) {
                AnalyticsClient.onPause();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (enabled) {
                AnalyticsClient.onResume();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }
    }
}
