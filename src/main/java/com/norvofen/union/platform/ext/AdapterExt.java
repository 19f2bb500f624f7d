/*
 * Base of the union platform's plug-ins. The platform calls initApp with the application, then
 * onCreate with the game's activity and the callback for results, then the plug-in's lifecycle and
 * extension calls. initApp keeps the debug flag and the game's app and channel ids (gameId and
 * channelId of the game's config).
 */
package com.norvofen.union.platform.ext;

import android.app.Activity;
import android.app.Application;

import com.norvofen.union.common.DefaultCallback;
import com.norvofen.union.util.PropertyUtil;

public abstract class AdapterExt {
    protected String mLtAppId;
    protected String mLtChannelId;
    private boolean mIsDebug;

    public void initApp(Application app, boolean isDebug) {
        mIsDebug = isDebug;
        mLtAppId = PropertyUtil.getConfig(app, "gameId", "");
        mLtChannelId = PropertyUtil.getConfig(app, "channelId", "");
    }

    public void onCreate(Activity activity, DefaultCallback callback) {
    }

    public void onDestroy() {
    }

    public boolean isDebug() {
        return mIsDebug;
    }

    public abstract void onResume(Activity activity);

    public abstract void onPause();

    public abstract void extension(String action, String extra, DefaultCallback callback);
}
