/*
 * The game's config: the properties of the asset cha.pro.
 */
package com.norvofen.union.util;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class PropertyUtil {
    public static String getConfig(Context context, String key, String def) {
        Properties prop = new Properties();
        // The asset is opened and parsed again on each call; nothing is cached between keys.
        try (InputStream is = context.getAssets().open("cha.pro")) {
            prop.load(is);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return prop.getProperty(key, def);
    }
}
