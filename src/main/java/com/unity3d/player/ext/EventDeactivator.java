/*
 * The event deactivation feature: off until PrivacySettingsApplier turns it on for a granted consent.
 */
package com.unity3d.player.ext;

public class EventDeactivator {
    public static boolean enabled;

    public static void enable() {
        enabled = true;
    }
}
