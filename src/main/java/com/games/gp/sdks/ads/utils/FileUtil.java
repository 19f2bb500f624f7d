/*
 * Reads a whole file into a UTF-8 string, or replaces a file's contents with a string after
 * creating any missing parent folders and the file itself. Both methods catch their own
 * exceptions, so neither ever throws. readFile returns null for a missing file or on failure, and
 * writeFile returns null on every path.
 */
package com.games.gp.sdks.ads.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;

public class FileUtil {
    public static String readFile(File file) {
        FileInputStream inStream = null;
        try {
            if (!file.exists()) {
                return null;
            }
            inStream = new FileInputStream(file);
            // The buffer is sized from available(), a single read call fills it, and the bytes are
            // then decoded as UTF-8.
            byte[] buffer = new byte[inStream.available()];
            inStream.read(buffer);
            return new String(buffer, "UTF-8");
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception e) {

                }
            }
        }
        // Reached only after an exception was caught and passed to the logger.
        return null;
    }

    public static String writeFile(File file, String value) {
        BufferedWriter buffw = null;
        FileWriter writer = null;
        try {

            // The folders are made first because createNewFile throws when the parent directory
            // does not exist.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            if (!file.exists()) {
                file.createNewFile();
            }

            //构造器的append重载方法的参数即为是否追加到文件尾
            writer = new FileWriter(file, false);
            buffw = new BufferedWriter(writer);
            buffw.write(value);

        } catch (Exception e) {
            Logger.printStackTrace(e);
        } finally {

            // The BufferedWriter is closed first so that its buffered text is flushed into the
            // FileWriter before that writer is closed.
            if (buffw != null) {
                try {
                    buffw.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            if (writer != null) {
                try {
                    writer.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

        }
        return null;
    }
}
