/*
 * Static front over FirebaseRemoteConfigManager for typed remote parameter reads, the messaging
 * token and waiting for the first config fetch. Each getter returns its def argument when the
 * manager has no value for the key. Both callbacks are delivered asynchronously by the manager.
 */
package com.games.gp.sdks.ads.firebase;

import com.games.gp.sdks.ads.inf.Action;

public class FirebaseHelper {
    public static boolean getRemoteBooleanParam(String key, boolean def){
        return FirebaseRemoteConfigManager.getBoolean(key, def);
    }

    public static double getRemoteDoubleParam(String key, double def){
        return FirebaseRemoteConfigManager.getDouble(key, def);
    }

    public static long getRemoteLongParam(String key, long def){
        return FirebaseRemoteConfigManager.getLong(key, def);
    }

    public static String getRemoteStringParam(String key, String def){

        return FirebaseRemoteConfigManager.getString(key, def);
    }

    public static void getToken(Action<String> action){
        FirebaseRemoteConfigManager.getToken(action);
    }

    public static void waitRemoteConfig(Action<Boolean> action){
        FirebaseRemoteConfigManager.waitRemoteConfig(action);
    }
}
