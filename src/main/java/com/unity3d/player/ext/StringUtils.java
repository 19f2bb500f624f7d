/*
 * String checks of the payment screens.
 */
package com.unity3d.player.ext;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
