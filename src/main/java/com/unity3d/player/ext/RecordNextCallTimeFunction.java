/*
 * Wraps a next-call time and a transport context as a SQLiteEventStore function, so the store can
 * run its record-next-call-time step against its own database.
 */
package com.unity3d.player.ext;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;

public final class RecordNextCallTimeFunction implements SQLiteEventStore.Function {
    public final long nextCallTime;
    public final TransportContext transportContext;

    public RecordNextCallTimeFunction(long nextCallTime, TransportContext transportContext) {
        this.nextCallTime = nextCallTime;
        this.transportContext = transportContext;
    }

    @Override
    public final Object apply(Object db) {
        SQLiteDatabase database = (SQLiteDatabase) db;
        // The argument is cast to SQLiteDatabase, so any other type throws ClassCastException. The
        // function always returns null.
        SQLiteEventStore._lambda$recordNextCallTime$7(this.nextCallTime, this.transportContext, database);
        return null;
    }
}
