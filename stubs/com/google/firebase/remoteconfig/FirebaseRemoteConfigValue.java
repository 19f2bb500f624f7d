/*
 * Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigValue: one value of the
 * Remote Config stand-in, as text.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigValue {
    private final String value;

    FirebaseRemoteConfigValue(String value) {
        this.value = value;
    }

    public String asString() {
        return value;
    }
}
