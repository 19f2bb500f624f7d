/*
 * The automatic advanced matching feature: off until PrivacySettingsApplier turns it on for a granted consent.
 */
package com.unity3d.player.ext;

public class AamConsentHandler {
    public static boolean enabled;

    public static void enable() {
        enabled = true;
    }
}
