/*
 * Applies RecordNextCallTimeFunction and LogEventDroppedFunction directly to the writable database
 * of a Datatransport SQLiteEventStore and reads back the rows they write. The store is closed
 * after each test.
 */
package com.unity3d.player.ext;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventStoreFunctionsTest {
    private final SQLiteEventStore store = new SQLiteEventStore(RuntimeEnvironment.getApplication());
    private final SQLiteDatabase db = store.getWritableDatabase();

    @After
    public void close() {
        store.close();
    }

    /**
     * longForQuery returns the first column of the first row, with args bound to the ?
     * placeholders in order.
     */
    private long count(String sql, String... args) {
        return DatabaseUtils.longForQuery(db, sql, args);
    }

    @Test
    public void recordsTheNextCallTimeOfATransportContext() {
        // The two contexts share a backend but differ in priority, so each keeps its own
        // next_request_ms.
        new RecordNextCallTimeFunction(1000L, new TransportContext("cct", 0)).apply(db);
        new RecordNextCallTimeFunction(5000L, new TransportContext("cct", 1)).apply(db);

        assertEquals(1000L, count("SELECT next_request_ms FROM transport_contexts WHERE backend_name = ? AND priority = ?", "cct", "0"));
        assertEquals(5000L, count("SELECT next_request_ms FROM transport_contexts WHERE backend_name = ? AND priority = ?", "cct", "1"));
    }

    @Test
    public void droppedEventsAreCountedPerBackendAndReason() {
        // Drops are stored per log source and reason name, so the two reasons keep separate counts
        // of 7 and 1.
        new LogEventDroppedFunction("cct", LogEventDropped.Reason.CACHE_FULL, 7).apply(db);
        new LogEventDroppedFunction("cct", LogEventDropped.Reason.MESSAGE_TOO_OLD, 1).apply(db);

        String sql = "SELECT events_dropped_count FROM log_event_dropped WHERE log_source = ? AND reason = ?";
        assertEquals(7L, count(sql, "cct", "CACHE_FULL"));
        assertEquals(1L, count(sql, "cct", "MESSAGE_TOO_OLD"));
    }
}
