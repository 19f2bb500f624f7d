/*
 * Stores and reads int and string values in one private SharedPreferences file, opened through
 * GlobalHelper's current activity on first use and then cached in a static field. Every getter and
 * setter goes through getAdSpf first, so no setup call is needed, but the first call must happen
 * while a current activity is available.
 */
package com.games.gp.sdks.ads.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.games.gp.sdks.GlobalHelper;

public class DataCenter {
    /**
     * Cached preferences handle, filled by the first call and reused by every later one.
     */
    private static SharedPreferences adSpf;

    public static int GetIntFromSp(String key, int defaultValue) {
        adSpf = getAdSpf();
        // On a null handle the getters return the caller's default and the setters write nothing.
        if (adSpf == null) {
            return defaultValue;
        }
        return adSpf.getInt(key, defaultValue);
    }

    public static String GetStringFromSp(final String key, String defaultValue){
        adSpf = getAdSpf();
        if (adSpf == null) {
            return defaultValue;
        }
        return adSpf.getString(key, defaultValue);
    }

    public static void SetIntToSp(final String key, int value){
        adSpf = getAdSpf();
        if (adSpf == null) {
            return;
        }
        SharedPreferences.Editor editor = adSpf.edit();
        editor.putInt(key, value);
        // commit writes synchronously, so the caller waits until the value is stored.
        editor.commit();
    }

    public static void SetStringToSp(final String key, String value){
        adSpf = getAdSpf();
        if (adSpf == null) {
            return;
        }
        SharedPreferences.Editor editor = adSpf.edit();
        editor.putString(key, value);
        editor.commit();
    }

    private static SharedPreferences getAdSpf(){
        if (adSpf == null) {
            adSpf = GlobalHelper.getmCurrentActivity().getSharedPreferences("ad_info_file", Context.MODE_PRIVATE);
        }
        return adSpf;
    }
}
