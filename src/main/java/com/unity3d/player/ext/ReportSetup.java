/*
 * Starts crash reporting and error reporting, each only after its own consent request reports
 * granted. Does nothing when SdkConfig has reporting disabled.
 */
package com.unity3d.player.ext;

public class ReportSetup {

    public ReportSetup() {
    }

    public static void setUpReports() {
        if (!SdkConfig.isReportingEnabled()) {
            return;
        }
        ConsentManager.requestConsent(ConsentManager.ConsentType.CrashReport, new ConsentManager.ConsentCallback(){

            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    CrashReporter.init();
                }
            }
        });
        // This request is sent whatever the crash-report answer is, so denying one report type
        // does not block the other.
        ConsentManager.requestConsent(ConsentManager.ConsentType.ErrorReport, new ConsentManager.ConsentCallback(){

            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    ErrorReporter.init();
                }
            }
        });
    }
}
