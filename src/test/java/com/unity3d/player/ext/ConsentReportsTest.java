/*
 * Checks how granted ConsentManager types switch on privacy features and crash or error reporting,
 * with a local ErrorReportServer taking the reports. setUp clears the granted set, turns the four
 * feature flags off and SdkConfig on, and installs a recording handler as the default uncaught
 * exception handler; tearDown restores the JVM's handler. Error logs are files starting with
 * error_log_ in the activity's files directory, and waitFor polls until the reporter has sent and
 * deleted them.
 */
package com.unity3d.player.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ltgame.netgame.arpg.stub.ErrorReportServer;
import com.unity3d.player.ext.ConsentManager.ConsentType;

import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConsentReportsTest {
    /**
     * One-slot array so the lambda below can keep the throwable passed on to it.
     */
    private final Throwable[] crashes = new Throwable[1];
    /**
     * Installed as the default handler before ReportSetup runs. A crash handler installed
     * afterwards is expected to forward to it, which the crash test checks through crashes.
     */
    private final Thread.UncaughtExceptionHandler previous = (thread, e) -> crashes[0] = e;
    /**
     * Saved so tearDown can restore it and later tests see the JVM's handler.
     */
    private Thread.UncaughtExceptionHandler original;
    private ErrorReportServer server;
    private File dir;

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkBridge.getInstance().setUp(activity, null);
        dir = activity.getFilesDir();
        ConsentManager.granted.clear();
        AamConsentHandler.enabled = RestrictiveDataFilter.enabled = false;
        PrivacyProtector.enabled = EventDeactivator.enabled = false;
        SdkConfig.enabled = SdkConfig.reportingEnabled = true;
        original = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(previous);
        server = new ErrorReportServer();
        // reportUrl is static and is pointed at each test's fresh server.
        ErrorReporter.reportUrl = server.url();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(original);
        server.stop();
    }

    @Test
    public void grantedConsentsTurnOnExactlyTheirFeatures() throws Exception {
        ConsentManager.granted.addAll(Arrays.asList(ConsentType.AAM, ConsentType.PrivacyProtection, ConsentType.ErrorReport));
        // A log saved before setup is expected to be sent once reporting starts.
        new ErrorLogEntry("saved before").save();

        // The AAM and PrivacyProtection grants turn on only their own flags, and an ErrorReport
        // grant without CrashReport leaves the default handler untouched.
        PrivacySettingsApplier.applyConsentSettings();
        ReportSetup.setUpReports();

        assertTrue(AamConsentHandler.enabled);
        assertFalse(RestrictiveDataFilter.enabled);
        assertTrue(PrivacyProtector.enabled);
        assertFalse(EventDeactivator.enabled);
        assertSame(previous, Thread.getDefaultUncaughtExceptionHandler());
        // The saved log is deleted once sent, and the server holds its message.
        waitFor(() -> errorLogs().length == 0);
        assertEquals("saved before", server.reports.get(0).getString("error_message"));
    }

    @Test
    public void switchedOffSdkAndReportingTurnOnNothing() {
        ConsentManager.granted.addAll(Arrays.asList(ConsentType.values()));
        // With the SDK and reporting off, granting every consent type changes no flag and leaves
        // the handler as it was.
        SdkConfig.enabled = SdkConfig.reportingEnabled = false;

        PrivacySettingsApplier.applyConsentSettings();
        ReportSetup.setUpReports();

        assertFalse(AamConsentHandler.enabled || RestrictiveDataFilter.enabled
                || PrivacyProtector.enabled || EventDeactivator.enabled);
        assertSame(previous, Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void crashIsKeptThenReportedNewestFirstAndDeleted() throws Exception {
        ConsentManager.granted.add(ConsentType.CrashReport);
        ReportSetup.setUpReports();
        // The CrashReport grant replaces the default handler with a wrapper.
        assertNotSame(previous, Thread.getDefaultUncaughtExceptionHandler());

        IllegalStateException crash = new IllegalStateException("boom");
        // The wrapper saves the crash as an error log and passes it on to the previous handler.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, crashes[0]);
        // Timestamp 100 is older than the crash's log, and the name follows error_log_ plus
        // timestamp plus .json.
        ErrorLogEntry older = new ErrorLogEntry("older");
        older.timestamp = 100L;
        older.fileName = "error_log_100.json";
        older.save();
        assertEquals(2, errorLogs().length);

        // init is expected to send the crash first and the older entry second, deleting each file.
        ErrorReporter.init();

        waitFor(() -> errorLogs().length == 0);
        assertEquals(2, server.reports.size());
        assertTrue(server.reports.get(0).getString("error_message").contains("IllegalStateException: boom"));
        assertEquals("older", server.reports.get(1).getString("error_message"));
    }

    private File[] errorLogs() {
        return dir.listFiles((d, name) -> name.startsWith("error_log_"));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 250 tries 20 ms apart, about 5 seconds, idling the main looper each time; the
        // final assert fails the test if the condition never held.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
