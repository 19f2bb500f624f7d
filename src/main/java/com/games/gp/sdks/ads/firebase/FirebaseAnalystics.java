/*
 * Sends analytics events to Firebase Analytics on the UI thread. Send and SendJson pack a category
 * and its parameters into a Bundle and post it through GlobalHelper.runOnUIThread. On the UI
 * thread, the static Instance's DoSend creates the shared FirebaseAnalytics client from the
 * current activity if it is not set yet, then logs the event under the category name. Init can
 * also be called early; once the client exists, later calls do nothing.
 */
package com.games.gp.sdks.ads.firebase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.ads.utils.Logger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Iterator;

import org.json.JSONObject;

public class FirebaseAnalystics {

    private static FirebaseAnalystics Instance;
    private static FirebaseAnalytics Analytics;

    private FirebaseAnalystics() {
    }

    /**
     * The category is taken out of the bundle and used as the event name, so it is never sent as a
     * parameter. If the client still cannot be created, the event is dropped.
     */
    private void DoSend(Bundle bundle) {
        if (Analytics == null) {
            Init(GlobalHelper.getmCurrentActivity());
        }
        if (Analytics == null) {
            return;
        }
        String cat = bundle.getString("category");
        bundle.remove("category");
        try{
            Analytics.logEvent(cat, bundle);
        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    /**
     * If getInstance throws, Analytics stays null and the next DoSend tries again with the current
     * activity.
     */
    public static void Init(Context context) {
        if (Analytics != null) {
            return;
        }
        try{
            Analytics = FirebaseAnalytics.getInstance(context);
        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    public static void StartActivity(Activity activity) {

    }

    public static void StopActivity(Activity activity) {

    }

    public static void Send(String category, String action) {
        Logger.d("FireabaseAnalys:" + category + " , " + action);

        final Bundle bundle = new Bundle();

        bundle.putString("category", category);
        bundle.putString("action", action);

        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Instance.DoSend(bundle);
            }
        });
    }

    public static void SendJson(String category, String Json) {

        Logger.d("FireabaseAnalys:" + category + " , " + Json);

        final Bundle bundle = new Bundle();
        bundle.putString("category", category);

        // Every JSON value is stored as a string, and a JSON key named category overwrites the
        // event name set above. If parsing fails, the event is still sent with no parameters.
        try{
            JSONObject jo = new JSONObject(Json);
            Iterator<String> keys = jo.keys();
            while (keys.hasNext()){
                String key = keys.next();
                bundle.putString(key, jo.optString(key, ""));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Instance.DoSend(bundle);
            }
        });
    }

    static {
        // Created eagerly so the posted runnables always have an instance to call.
        Instance = new FirebaseAnalystics();
    }
}
