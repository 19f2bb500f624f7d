/*
 * Singleton that takes the ad config string from AdCaller.initAd, hands it to
 * AdSetHelper.LoadADConfig, and reports success or an exception through Firebase and the stats log
 * in PlatMgr.
 */
package com.games.gp.sdks.ads.biz;

import android.app.Activity;

import com.games.gp.sdks.ads.models.AdSetHelper;
import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.ads.utils.Logger;

/**
 * 业务功能控制类
 *
 */
public class AdController {

    private static AdController instance = null;

    private AdController() {
    }

    /**
     * Lazy creation, with no locking.
     */
    public static AdController getInstance() {
        if (instance == null) {
            instance = new AdController();
        }
        return instance;
    }

    /**
     * 是否正在加载广告配置数据
     */
    private boolean isLoadingData = false;

    public void loadNetData(final Activity activity, String config) {
        Logger.d("loadNetData...:" + isLoadingData);
        if (isLoadingData) {
            Logger.d("正在请求数据中，不需要重复请求...");
            return;
        }
        // Blocks re-entry while the config is parsed; finally clears the flag on every path,
        // including an empty config and an exception, so a later call can load again.
        isLoadingData = true;

        try {
            // Only the exact empty string is turned away here; null goes on to LoadADConfig.
            if ("".equals(config)) {
                Logger.d("没有获取到服务器数据");
                return;
            }
            PlatMgr.sendFirebaseLog("AdConfigSuccess", "");
            AdSetHelper.getInstance().LoadADConfig(config);
        } catch (Exception e) {
            PlatMgr.sendFirebaseLog("AdConfigEx", "");
            PlatMgr.sendLTLog("AdConfig", PushType.Null.value, 0, "e1:" + e.getMessage(), "");
        } finally {
            isLoadingData = false;
        }
    }

}
