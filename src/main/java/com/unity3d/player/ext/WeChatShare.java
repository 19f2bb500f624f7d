/*
 * Handles a share request on the UI thread. It parses a JSON array and checks that entries 0 to 6
 * exist with the expected types. When entry 5 or 6 is blank, it launches the WeChat app and
 * reports the outcome through SdkBridge.sendResult under "share2wx".
 */
package com.unity3d.player.ext;

import android.content.Intent;

import com.ltgame.netgame.arpg.util.CommonUtil;
import com.norvofen.union.extend.util.Logger;
import com.norvofen.union.extend.util.ResUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class WeChatShare {
    public WeChatShare() {
    }

    public static void shareToWeChat(final String json) {
        SdkBridge.getInstance().activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONArray params = new JSONArray(json);
                    // These reads only validate the input. A missing entry or a wrong type throws
                    // JSONException, which ends in the failure result below.
                    params.getString(0);
                    params.getString(1);
                    params.getString(2);
                    params.getString(3);
                    params.getInt(4);
                    String paramFive = params.getString(5);
                    String paramSix = params.getString(6);
                    // WeChat is only launched when one of the two values is blank
                    if (paramFive.trim().length() == 0 || paramSix.trim().length() == 0) {
                        try {
                            // Any exception from the lookup or the launch reports 1001 with "1"
                            // and shows the error toast, instead of the success result 1000 with
                            // "0".
                            Intent intent = SdkBridge.getInstance().activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                            SdkBridge.getInstance().activity.startActivity(intent);
                            SdkBridge.getInstance().sendResult(1000, "share2wx", "0");
                        }
                        catch (Exception e) {
                            SdkBridge.getInstance().sendResult(1001, "share2wx", "1");
                            e.printStackTrace();
                            CommonUtil.showToast(ResUtil.getStringWithUnityContext("netgame_string_share_wx_error"));
                        }
                    }
                    // Returning here means valid input with both values non-blank sends no result
                    // at all. Only a JSON failure reaches the fallback below.
                    return;
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached only after a JSONException. It logs the raw input and reports failure
                // with 1001 and "1".
                Logger.d("share2wx \u5931\u8d25:" + json);
                SdkBridge.getInstance().sendResult(1001, "share2wx", "1");
            }
        });
    }
}
