/*
 * Bridges string-named extension actions to the AdCaller ad SDK. onCreate starts the SDK with app
 * and channel ids taken from config, falling back to the ids inherited from AdapterExt when the
 * config values are unset. extension sets the user id, or shows an ad and reports the outcome as
 * JSON through the callback. initApp records the package version code, but only in debug builds.
 */
package com.norvofen.union.platform.ext.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.games.gp.sdks.ads.AdCaller;
import com.games.gp.sdks.ads.inf.AdPlayCallback;
import com.norvofen.union.common.DefaultCallback;
import com.norvofen.union.platform.ext.AdapterExt;
import com.norvofen.union.util.PropertyUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterExtGPAds extends AdapterExt {
    private Handler mainHandler = null;
    private boolean hadInit = false;
    /**
     * Stays 0 unless initApp ran with isDebug true and the package lookup succeeded.
     */
    private int mVersionCode = 0;

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void extension(String action, String extra, DefaultCallback callback) {
        if (action.equals("GPAD_SET_UID")) {
            try {
                JSONObject json = new JSONObject(extra);
                String uid = json.optString("uid");
                AdCaller.setUid(uid);
                // Install tracking is started right after the uid is set, on every GPAD_SET_UID
                // call.
                AdCaller.installTracking();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (action.equals("GPAD_SHOW_AD")) {
            try {
                JSONObject json = new JSONObject(extra);
                String posId = json.optString("posId");
                String actId = json.optString("actId");
                // posId must be a decimal integer string; a missing key gives "", and parseInt
                // then throws NumberFormatException, which the JSONException catch does not
                // handle.
                AdCaller.ShowAd(Integer.parseInt(posId), new AdPlayCallback() {
                    @Override
                    public void onFaild(String code, String message) {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("actId", actId);
                            json.put("posId", posId);
                            json.put("status", 0);
                            json.put("msg", code + "\t" + message);
                            callback.onCallback(10, "GPAD_RESULT", json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess() {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("actId", actId);
                            json.put("posId", posId);
                            json.put("status", 1);
                            callback.onCallback(10, "GPAD_RESULT", json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initApp(Application app, boolean isDebug) {
        super.initApp(app, isDebug);
        if (!isDebug) {
            return;
        }
        try {
            PackageInfo packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            mVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Activity activity, DefaultCallback callback) {
        super.onCreate(activity, callback);
        int appId = Integer.parseInt(PropertyUtil.getConfig(activity, "gp_ads_appid", "0"));
        String chlId = PropertyUtil.getConfig(activity, "gp_ads_chlid", "");
        AdCaller.initAd(activity, isDebug(), false,
                appId == 0 ? Integer.parseInt(mLtAppId) : appId,
                chlId.length() <= 0 ? mLtChannelId : chlId);
        // The handler runs on the main looper; its handleMessage only reads the message's what, so
        // posting 100 causes no further action.
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
            }
        };
        mainHandler.sendEmptyMessage(100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
