/*
 * The game's settings by key. They are the game config that PropertyUtil reads (the asset
 * cha.pro), read through the game's activity that the bridge holds.
 */
package com.unity3d.player.ext;

import com.norvofen.union.util.PropertyUtil;

public class PreferenceStore {
    private static final PreferenceStore instance = new PreferenceStore();

    public static PreferenceStore getInstance() {
        return instance;
    }

    public String getString(String key, String def) {
        return PropertyUtil.getConfig(SdkBridge.getInstance().activity, key, def);
    }
}
