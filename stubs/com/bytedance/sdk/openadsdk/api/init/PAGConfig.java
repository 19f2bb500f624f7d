// Stand-in for Pangle: the SDK's settings; only the app id is used here.
package com.bytedance.sdk.openadsdk.api.init;

public class PAGConfig {
    final String appId;

    private PAGConfig(String appId) {
        this.appId = appId;
    }

    public static class Builder {
        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        /** Nothing here logs on the SDK's behalf. */
        public Builder debugLog(boolean debugLog) {
            return this;
        }

        /** The stand-in runs in the app's one process. */
        public Builder supportMultiProcess(boolean supportMultiProcess) {
            return this;
        }

        public PAGConfig build() {
            return new PAGConfig(appId);
        }
    }
}
