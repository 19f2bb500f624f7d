/*
 * Applies privacy features based on consent results. When the SDK is enabled, it asks
 * ConsentManager about four consent types in turn. For each type that is granted, the matching
 * component is enabled from inside that type's callback.
 */
package com.unity3d.player.ext;

public class PrivacySettingsApplier {
    public static void applyConsentSettings() {
        // Returning here means no consent is queried and none of the four components is enabled.
        if (!SdkConfig.isEnabled()) {
            return;
        }
        // Each check has its own callback, so the four are independent and a denied result only
        // skips that one enable call. Whether the callbacks run synchronously or in this order
        // depends on ConsentManager.
        ConsentManager.checkConsent(ConsentManager.ConsentType.AAM, new ConsentManager.ConsentCallback() {
            @Override
            public void onResult(final boolean granted) {
                if (granted) {
                    AamConsentHandler.enable();
                }
            }
        });
        ConsentManager.checkConsent(ConsentManager.ConsentType.RestrictiveDataFiltering, new ConsentManager.ConsentCallback() {
            @Override
            public void onResult(final boolean granted) {
                if (granted) {
                    RestrictiveDataFilter.enable();
                }
            }
        });
        ConsentManager.checkConsent(ConsentManager.ConsentType.PrivacyProtection, new ConsentManager.ConsentCallback() {
            @Override
            public void onResult(final boolean granted) {
                if (granted) {
                    PrivacyProtector.enable();
                }
            }
        });
        ConsentManager.checkConsent(ConsentManager.ConsentType.EventDeactivation, new ConsentManager.ConsentCallback() {
            @Override
            public void onResult(final boolean granted) {
                if (granted) {
                    EventDeactivator.enable();
                }
            }
        });
    }
}
