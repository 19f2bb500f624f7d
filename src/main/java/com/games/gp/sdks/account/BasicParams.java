/*
 * Builds a JSON object of device and app parameters from GlobalHelper's static fields, the current
 * activity, system properties and stored preferences. Each key is added in its own try block, so a
 * failing lookup drops only that key and the rest are still returned. Stored extraParam entries
 * are merged last and overwrite keys of the same name.
 */
package com.games.gp.sdks.account;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.ads.utils.DataCenter;
import com.games.gp.sdks.ads.utils.Logger;
import com.games.gp.sdks.ads.utils.Utils;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

public class BasicParams {

	public static JSONObject getBasicParams() {
		// Null if setCurrentActivity was never called; it is passed as is to the Utils lookups.
		Activity activity = GlobalHelper.getmCurrentActivity();
		JSONObject params = new JSONObject();
		try {
			params.put("country", Locale.getDefault().getCountry());
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		try {
			// Numeric values are sent as strings, so a regTime of 0 becomes "0".
			params.put("regTime",GlobalHelper.regTime+"");
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		try {
			// guid is left out entirely when uid is null or empty.
			if (!TextUtils.isEmpty(GlobalHelper.uid)){
				params.put("guid",GlobalHelper.uid+"");
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		try {
			params.put("app_id",GlobalHelper.appId+"");
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		try {
			params.put("mobile", android.os.Build.MODEL);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		try {
			params.put("versionCode", String.valueOf(Utils.getVersionCode(activity)));
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		try {
			params.put("androidid", Utils.getAndroidId(activity));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			params.put("AndroidSystem", Build.VERSION.RELEASE+"");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// JSONObject.put with a null value removes the key, so a null channelId leaves
			// channel_id absent.
			params.put("channel_id", GlobalHelper.channelId);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		try {
			String advertisingId = DataCenter.GetStringFromSp("__AdvertisingId__","");
			if (!TextUtils.isEmpty(advertisingId)){
				params.put("ifa", advertisingId);
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		try {
			String extraParamStr = DataCenter.GetStringFromSp("extraParam","");
			if (!TextUtils.isEmpty(extraParamStr)){
				// A malformed string throws here and all extra keys are skipped without logging; a
				// stored {"country":"US"} would replace the locale country.
				JSONObject extraParams = new JSONObject(extraParamStr);
				Iterator<String> iterator = extraParams.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					params.put(key, extraParams.get(key));
				}
			}
		} catch (Exception e) {
		}

		return params;
	}

}
