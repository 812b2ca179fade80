/*
 * Holds a store and a transport context, then forwards both to one of two static store operations,
 * picked by mode, with the database passed to apply.
 */
package app.eventstore;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;

// Runs one of two SQLiteEventStore operations, chosen by mode.
public final class SwitchFunction implements SQLiteEventStore.Function {
    /**
     * A value of 0 selects SQLiteEventStore.i; 1 and any other value, for example 5, select
     * SQLiteEventStore.k.
     */
    public final int mode;

    public final SQLiteEventStore store;

    public final TransportContext context;

    public SwitchFunction(SQLiteEventStore store, TransportContext context, int mode) {
        this.mode = mode;
        this.store = store;
        this.context = context;
    }

    @Override
    public Object apply(Object input) {
        switch (mode) {
            case 0:
                return SQLiteEventStore.i(store, context, (SQLiteDatabase) input);
            case 1:
            default:
                return SQLiteEventStore.k(store, context, (SQLiteDatabase) input);
        }
    }
}
