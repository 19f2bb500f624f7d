/*
 * Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings: the fetch settings
 * handed to the Remote Config stand-in, built by its Builder. That stand-in fetches nothing, so
 * they hold nothing.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    public static class Builder {
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
