/*
 * Adapts a dropped-event record to SQLiteEventStore.Function. It holds the backend name, drop
 * reason and count until the store passes in its database.
 */
package com.unity3d.player.ext;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;

final public class LogEventDroppedFunction implements SQLiteEventStore.Function {

    public final String backendName;
    public final LogEventDropped.Reason reason;
    public final long eventCount;

    public LogEventDroppedFunction(String backendName, LogEventDropped.Reason reason, long eventCount) {
        this.backendName = backendName;
        this.reason = reason;
        this.eventCount = eventCount;
    }

    @Override
    public final Object apply(Object database) {
        // The argument arrives as Object and is cast to SQLiteDatabase. The delegate's result is
        // discarded and null is returned.
        SQLiteEventStore._lambda$recordLogEventDropped$18(this.backendName, this.reason, this.eventCount, (SQLiteDatabase) database);
        return null;
    }
}
