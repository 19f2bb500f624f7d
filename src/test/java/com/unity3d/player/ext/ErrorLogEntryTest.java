/*
 * Checks ErrorLogEntry's file round trip, its validity rules and its sort order. Entries are saved
 * in the activity's files directory, set up through SdkBridge, under a name built from the
 * timestamp. They are read back through the File constructor and removed by delete.
 */
package com.unity3d.player.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorLogEntryTest {
    private File dir;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkBridge.getInstance().setUp(activity, null);
        dir = activity.getFilesDir();
    }

    @Test
    public void savedEntryReadsBackFromItsFileAndIsDeleted() {
        ErrorLogEntry entry = new ErrorLogEntry("boom");
        entry.save();

        File file = new File(dir, entry.fileName);
        // For timestamp 100 the name would be error_log_100.json.
        assertEquals("error_log_" + entry.timestamp + ".json", file.getName());
        ErrorLogEntry loaded = new ErrorLogEntry(file);
        assertEquals("boom", loaded.errorMessage);
        assertEquals(entry.timestamp, loaded.timestamp);

        loaded.delete();
        assertFalse(file.exists());
    }

    @Test
    public void invalidEntriesAreNotSavedAndUnreadableFilesLoadInvalid() throws Exception {
        // The cast selects the String constructor over the File one; a null message makes the
        // entry invalid, so save writes no file.
        ErrorLogEntry noMessage = new ErrorLogEntry((String) null);
        noMessage.save();
        assertFalse(new File(dir, noMessage.fileName).exists());

        File broken = new File(dir, "error_log_5.json");
        try (FileWriter out = new FileWriter(broken)) {
            out.write("not json");
        }
        // Content that does not parse yields an invalid entry with a null timestamp, not an
        // exception.
        ErrorLogEntry loaded = new ErrorLogEntry(broken);
        assertFalse(loaded.isValid());
        assertNull(loaded.timestamp);
    }

    @Test
    public void entriesSortNewestFirstWithNullTimestampsFirst() {
        List<ErrorLogEntry> entries = new ArrayList<>();
        for (Long time : Arrays.asList(100L, 300L, null, 200L)) {
            // The message carries the time, so a null time gives the message enull.
            ErrorLogEntry entry = new ErrorLogEntry("e" + time);
            entry.timestamp = time;
            entries.add(entry);
        }

        // Null timestamps sort first, then the rest descending, so 100, 300, null, 200 becomes
        // null, 300, 200, 100.
        entries.sort(ErrorLogEntry::compareByTimestamp);

        List<String> order = new ArrayList<>();
        for (ErrorLogEntry entry : entries) {
            order.add(entry.errorMessage);
        }
        assertEquals(Arrays.asList("enull", "e300", "e200", "e100"), order);
    }
}
