/*
 * Wraps Firebase Remote Config and the Firebase Messaging token. initModule sets up the shared
 * FirebaseRemoteConfig with a one-hour minimum fetch interval and starts a single fetch and
 * activation. When that completes, whether it succeeds or not, the one-shot latch is released, and
 * both waitRemoteConfig variants block until then. A successful one also copies two keys into
 * DataCenter preferences.
 */
package com.games.gp.sdks.ads.firebase;

import android.text.TextUtils;

import com.games.gp.sdks.ads.inf.Action;
import com.games.gp.sdks.ads.utils.DataCenter;
import com.games.gp.sdks.ads.utils.Logger;
import com.games.gp.sdks.ads.utils.ThreadPool;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class FirebaseRemoteConfigManager {
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Starts at one and is counted down only by the first fetch's completion listener, so waiters
     * stay blocked if initModule never runs.
     */
    private static CountDownLatch mRemoteConfigLatch = new CountDownLatch(1);

    private static void fetchConfig() {
        Logger.i("RemoteConfig fetchConfig");
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {

                        Logger.i("RemoteConfig onComplete " + task.isSuccessful());

                        if (task.isSuccessful()) {
                            // The two keys below are then copied into preferences, with their long
                            // values narrowed to int.

                            Map<String, FirebaseRemoteConfigValue> map = mFirebaseRemoteConfig.getAll();

                            try{
                                if(map.containsKey("loadTypeV2")){
                                    DataCenter.SetIntToSp("loadTypeV2", (int) mFirebaseRemoteConfig.getLong("loadTypeV2"));
                                }
                            }catch (Throwable e){
                                e.printStackTrace();
                            }

                            try{
                                if(map.containsKey("sys_events")){
                                    // The remote key sys_events is stored under a different
                                    // preference name, sys_events_send.
                                    DataCenter.SetIntToSp("sys_events_send", (int) mFirebaseRemoteConfig.getLong("sys_events"));
                                }
                            }catch (Throwable e){
                                e.printStackTrace();
                            }
                        }

                        try{
                            // Runs on failure too, so waiters are released even when the fetch
                            // fails, and they then read whatever values are present or their
                            // defaults.
                            mRemoteConfigLatch.countDown();
                        }catch (Throwable e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    public static boolean getBoolean(String key, boolean def) {
        // Each getter checks isHasKey first, so a key whose string form is empty returns def
        // rather than the library's own default.
        if(!isHasKey(key)){
            return def;
        }
        if(mFirebaseRemoteConfig == null){
            return def;
        }
        return mFirebaseRemoteConfig.getBoolean(key);
    }

    public static double getDouble(String key, double def) {
        if(!isHasKey(key)){
            return def;
        }
        if(mFirebaseRemoteConfig == null){
            return def;
        }
        return mFirebaseRemoteConfig.getDouble(key);
    }

    public static long getLong(String key, long def) {
        if(!isHasKey(key)){
            return def;
        }
        if(mFirebaseRemoteConfig == null){
            return def;
        }
        return mFirebaseRemoteConfig.getLong(key);
    }

    public static String getString(String key, String def) {
        if(!isHasKey(key)){
            return def;
        }
        if(mFirebaseRemoteConfig == null){
            return def;
        }
        return mFirebaseRemoteConfig.getString(key);
    }

    /**
     * The callback receives the token, or an empty string when the task fails or yields an empty
     * or null token. A null callback is ignored.
     */
    public static void getToken(Action<String> callback){
        FirebaseMessaging.getInstance().getToken()
        .addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                String token = "";
                if (!task.isSuccessful()) {
                    token = "";
                } else {
                    token = task.getResult();
                }

                if(TextUtils.isEmpty(token)){
                    if(callback != null){
                        callback.onResult("");
                    }
                }else {
                    if(callback != null){
                        callback.onResult(token);
                    }
                }

            }
        });
    }

    /**
     * Must run before any waitRemoteConfig call, because only the fetch started here releases the
     * latch. Exceptions are logged, and the getters then keep returning defaults.
     */
    public static void initModule() {

        try {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600L)
                    .build();
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

            fetchConfig();


        } catch (Exception e) {
            e.printStackTrace();


        }
    }

    public static boolean isHasKey(String key){
        try {
            if(mFirebaseRemoteConfig == null){
                return false;
            }
            // A key counts as present only when its string value is non-empty, so missing keys and
            // keys set to an empty value are treated the same.
            return !TextUtils.isEmpty(mFirebaseRemoteConfig.getString(key));
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Blocks the calling thread until the first fetch completes. If the wait is interrupted, it
     * logs the error and reads the value anyway.
     */
    public static String waitRemoteConfig(String key, String def) {
        if(mRemoteConfigLatch.getCount() != 0){
            try{
                mRemoteConfigLatch.await();
            }catch (Throwable e){
                e.printStackTrace();
            }

        }
        return getString(key,def);
    }

    public static void waitRemoteConfig(Action<Boolean> callback) {
        // Waits on a pool thread instead of the caller's thread, then always reports true, even
        // when the fetch failed. The callback runs on that pool thread.
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if(mRemoteConfigLatch.getCount() != 0){
                    try{
                        mRemoteConfigLatch.await();
                    }catch (Throwable e){
                        e.printStackTrace();
                    }

                }
                if(callback != null){
                    callback.onResult(true);
                }
            }
        });
    }
}
