/*
 * Wraps an event id and one payload so that one type can serve as an event store function through
 * apply or as a database query command through query. The constructor used decides which of the
 * two calls works, because each call casts the payload to its own type.
 */
package app.eventstore;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.messaging.model.AmsFiles;

// Serves as an event store function (with a TransportContext) or as a query command (with AmsFiles).
public final class EventQueryCommand implements SQLiteEventStore.Function, DataBaseCommand.QueryCommand {
    public final long eventId;

    /**
     * Holds a TransportContext or an AmsFiles, depending on the constructor, and is stored as
     * Object so both fit one field.
     */
    public final Object payload;

    public EventQueryCommand(long eventId, TransportContext payload) {
        this.eventId = eventId;
        this.payload = payload;
    }

    /**
     * Pair this constructor only with query(), since apply() would cast the AmsFiles to
     * TransportContext and throw ClassCastException.
     */
    public EventQueryCommand(AmsFiles payload, long eventId) {
        this.payload = payload;
        this.eventId = eventId;
    }

    @Override
    public Object apply(Object persistence) {
        // The argument must be a SQLiteDatabase, or this cast throws.
        return SQLiteEventStore.h(eventId, (TransportContext) payload, (SQLiteDatabase) persistence);
    }

    @Override
    public Object query() {
        return AmsFiles.g((AmsFiles) payload, eventId);
    }
}
