/*
 * The SDK's settings, fields with defaults that the game can set: the API version dialog paths
 * start with, whether the SDK is on, and whether crash and error reporting is on.
 */
package com.unity3d.player.ext;

public class SdkConfig {
    public static String apiVersion = "v16.0";
    public static boolean enabled = true;
    public static boolean reportingEnabled = true;

    public static String getApiVersion() {
        return apiVersion;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isReportingEnabled() {
        return reportingEnabled;
    }
}
