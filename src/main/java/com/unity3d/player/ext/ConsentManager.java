/*
 * Answers whether the user has given each kind of consent. The consents given are a setting the
 * game fills in (none by default); a check or a request is answered from it at once.
 */
package com.unity3d.player.ext;

import java.util.EnumSet;
import java.util.Set;

public class ConsentManager {
    public enum ConsentType {
        AAM, RestrictiveDataFiltering, PrivacyProtection, EventDeactivation, CrashReport, ErrorReport
    }

    public interface ConsentCallback {
        void onResult(boolean granted);
    }

    public static final Set<ConsentType> granted = EnumSet.noneOf(ConsentType.class);

    public static void checkConsent(ConsentType type, ConsentCallback callback) {
        callback.onResult(granted.contains(type));
    }

    public static void requestConsent(ConsentType type, ConsentCallback callback) {
        checkConsent(type, callback);
    }
}
