/*
 * Stores and loads one byte blob per class in the app's private files directory, keyed by the
 * class's fully qualified name. getInstance lazily creates one shared cache, and setContext must
 * run before any read or write because getCachePath dereferences context.
 */
package com.unity3d.player.ext;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class NetSdkFileCache {
    public static NetSdkFileCache instance;

    public Context context;

    public NetSdkFileCache() {}

    public static NetSdkFileCache getInstance() {
        if (instance == null) {
            instance = new NetSdkFileCache();
        }
        return instance;
    }

    // the file name is the Base64 form of the key
    public String getCachePath(String key) {
        // Base64.DEFAULT wraps its output with line breaks, so CR and LF are both stripped; for
        // key A the name becomes netsdk_QQ==.
        String encodedKey = Base64.encodeToString(key.getBytes(), Base64.DEFAULT).replaceAll("\r", "").replaceAll("\n", "");

        return context.getFilesDir() + "/netsdk_" + encodedKey;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public byte[] readCache(Class cls) {
        try {
            String path = getCachePath(cls.getName());

            File file = new File(path);

            // A missing file returns null, the same result as a read error.
            if (!file.exists()) {
                return null;
            }

            FileInputStream fileInputStream = new FileInputStream(file);

            byte[] bytes = new byte[fileInputStream.available()];

            fileInputStream.read(bytes);

            fileInputStream.close();

            return bytes;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void writeCache(Class cls, byte[] body) {
        try {
            String path = getCachePath(cls.getName());

            // Opening without append truncates any earlier cache for this class.
            try (FileOutputStream fileOutputStream = new FileOutputStream(path)) {
                fileOutputStream.write(body);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // a partly written cache would be read back as whole, so none is kept
            new File(getCachePath(cls.getName())).delete();
        }
    }
}
