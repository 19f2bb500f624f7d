/*
 * The restrictive data filtering feature: off until PrivacySettingsApplier turns it on for a granted consent.
 */
package com.unity3d.player.ext;

public class RestrictiveDataFilter {
    public static boolean enabled;

    public static void enable() {
        enabled = true;
    }
}
