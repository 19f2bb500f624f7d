/*
 * Files in the app's private storage (its files directory), by name: JSON read back, text written,
 * files deleted. readJson's flag deletes a file that cannot be read as JSON.
 */
package com.unity3d.player.ext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class FileStore {
    public static File getDir() {
        return ContextHolder.getContext().getFilesDir();
    }

    public static JSONObject readJson(String name, boolean deleteOnError) {
        File file = new File(getDir(), name);
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                read += in.read(bytes, read, bytes.length - read);
            }
            return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            if (deleteOnError) {
                file.delete();
            }
            return null;
        }
    }

    public static void write(String name, String text) {
        try (FileOutputStream out = new FileOutputStream(new File(getDir(), name))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void delete(String name) {
        new File(getDir(), name).delete();
    }
}
