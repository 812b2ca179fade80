/*
 * One class that implements six callback interfaces: the datatransport critical section and
 * event-store function, a Google Maps marker listener, the messaging database query and callback,
 * and the SQLite insert listener. It holds a mode and three untyped values set by its
 * constructors. Each interface method casts the values back and forwards them, plus any argument
 * it receives, to a static method. Only query, apply and onResult look at mode; onMarkerClick,
 * execute and onInsertComplete always forward to one fixed target. An instance works only through
 * the interface matching its constructor, since any other method casts the stored values to types
 * they do not have.
 */
package storage.tasks;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.evdedex.api.request.message.BasePublishMessage;
import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.infra.database.transaction_helper.SQLiteCommand;
import com.evdedex.infra.model.LPWelcomeMessage;
import com.evdedex.lp_structured_content.data.model.elements.basic.MapElement;
import com.evdedex.lp_structured_content.ui.visitor.ViewBuilderVisitor;
import com.evdedex.messaging.commands.ResolveConversationCommand;
import com.evdedex.messaging.model.AmsConversations;
import com.evdedex.messaging.model.AmsFiles;
import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.AmsMessages$2;
import com.evdedex.messaging.model.Conversation;
import com.evdedex.messaging.model.ConversationData;
import com.evdedex.messaging.model.ConversationUtils;

import java.util.ArrayList;
import java.util.List;

public final class StorageCallbackAdapter implements SynchronizationGuard.CriticalSection, SQLiteEventStore.Function, GoogleMap.OnMarkerClickListener, DataBaseCommand.QueryCallback, DataBaseCommand.QueryCommand, SQLiteCommand.SQLiteCommandListener {
    /**
     * Mode values map to methods as follows: 0 goes to execute, 1 and 2 to apply, 3 to
     * onMarkerClick, 5 to 7 to query, 8 to onInsertComplete, and 4, 9 and 10 to onResult.
     */
    public final int mode;
    public final Object primaryValue;
    public final Object secondaryValue;
    public final Object value;

    public StorageCallbackAdapter(DefaultScheduler defaultScheduler, TransportContext transportContext, EventInternal eventInternal) {
        this.mode = 0;
        this.primaryValue = defaultScheduler;
        this.secondaryValue = transportContext;
        this.value = eventInternal;
    }

    @Override // com.google.android.gms.maps.GoogleMap.OnMarkerClickListener
    public boolean onMarkerClick(Marker marker) {
        // No mode check here, so primaryValue must be the ViewBuilderVisitor stored by the mode 3
        // constructor. Any other stored type fails with a ClassCastException. The boolean from
        // ViewBuilderVisitor.d is what the map receives as whether the click was consumed.
        return ViewBuilderVisitor.d((ViewBuilderVisitor) this.primaryValue, (List) this.secondaryValue, (MapElement) this.value, marker);
    }

    @Override // com.evdedex.infra.database.DataBaseCommand.QueryCommand
    public Object query() {
        // Mode 5 queries through AmsConversations and mode 6 through AmsFiles. The mode 7
        // constructor's values reach AmsMessages.h through default, as would any other mode.
        switch (this.mode) {
            case 5:
                return AmsConversations.m((AmsConversations) this.primaryValue, (String) this.secondaryValue, (String) this.value);
            case 6:
                return AmsFiles.a((AmsFiles) this.primaryValue, (String) this.secondaryValue, (String) this.value);
            default:
                return AmsMessages.h((AmsMessages) this.primaryValue, (ArrayList) this.secondaryValue, (String) this.value);
        }
    }

    @Override // com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
    public Object execute() {
        // Mode is not checked, so only the values from the mode 0 constructor fit these casts.
        return DefaultScheduler.b((DefaultScheduler) this.primaryValue, (TransportContext) this.secondaryValue, (EventInternal) this.value);
    }

    public StorageCallbackAdapter(SQLiteEventStore eventStore, TransportContext transportContext, EventInternal eventInternal) {
        this.mode = 1;
        this.primaryValue = eventStore;
        this.secondaryValue = transportContext;
        this.value = eventInternal;
    }

    @Override // com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore.Function
    public Object apply(Object input) {
        // The input is a SQLiteDatabase in mode 1 and a Cursor in any other mode. In the default
        // branch the list is read from value and the context from secondaryValue, matching how the
        // mode 2 constructor stored them.
        switch (this.mode) {
            case 1:
                return SQLiteEventStore.e((SQLiteEventStore) this.primaryValue, (TransportContext) this.secondaryValue, (EventInternal) this.value, (SQLiteDatabase) input);
            default:
                return SQLiteEventStore.p((SQLiteEventStore) this.primaryValue, (List) this.value, (TransportContext) this.secondaryValue, (Cursor) input);
        }
    }

    /**
     * Unlike every other constructor, this one puts its second argument (the list) into value and
     * its third into secondaryValue. apply's default branch reads them back in that arrangement.
     */
    public StorageCallbackAdapter(SQLiteEventStore eventStore, List list, TransportContext transportContext) {
        this.mode = 2;
        this.primaryValue = eventStore;
        this.value = list;
        this.secondaryValue = transportContext;
    }

    public StorageCallbackAdapter(AmsMessages$2 messagesCallback, BasePublishMessage basePublishMessage, String text) {
        this.mode = 8;
        this.primaryValue = messagesCallback;
        this.secondaryValue = basePublishMessage;
        this.value = text;
    }

    public StorageCallbackAdapter(AmsMessages amsMessages, ArrayList arrayList, String text) {
        this.mode = 7;
        this.primaryValue = amsMessages;
        this.secondaryValue = arrayList;
        this.value = text;
    }

    public StorageCallbackAdapter(ConversationUtils conversationUtils, String first, String second) {
        this.mode = 9;
        this.primaryValue = conversationUtils;
        this.secondaryValue = first;
        this.value = second;
    }

    @Override // com.evdedex.infra.database.DataBaseCommand.QueryCallback
    public void onResult(Object result) {
        // The query result is cast to Conversation in mode 4 and to Boolean in modes 9 and 10.
        // Mode 10 is reached through default.
        switch (this.mode) {
            case 4:
                ResolveConversationCommand.b((ResolveConversationCommand) this.primaryValue, (ArrayList) this.secondaryValue, (ConversationData) this.value, (Conversation) result);
                return;
            case 9:
                ConversationUtils.c((ConversationUtils) this.primaryValue, (String) this.secondaryValue, (String) this.value, (Boolean) result);
                return;
            default:
                ConversationUtils.f((ConversationUtils) this.primaryValue, (LPWelcomeMessage) this.secondaryValue, (String) this.value, (Boolean) result);
                return;
        }
    }

    /**
     * Overload resolution picks this constructor over the mode 9 one when the second argument is
     * an LPWelcomeMessage. onResult then routes its values to ConversationUtils.f.
     */
    public StorageCallbackAdapter(ConversationUtils conversationUtils, LPWelcomeMessage welcomeMessage, String text) {
        this.mode = 10;
        this.primaryValue = conversationUtils;
        this.secondaryValue = welcomeMessage;
        this.value = text;
    }

    @Override // com.evdedex.infra.database.transaction_helper.SQLiteCommand.SQLiteCommandListener
    public void onInsertComplete(long rowId) {
        // No mode check, so only the mode 8 constructor's values fit these casts. The row id from
        // the insert is appended as the last argument, after the stored message and string.
        AmsMessages$2.a((AmsMessages$2) this.primaryValue, (BasePublishMessage) this.secondaryValue, (String) this.value, rowId);
    }

    public StorageCallbackAdapter(ResolveConversationCommand resolveConversationCommand, ArrayList arrayList, ConversationData conversationData) {
        this.mode = 4;
        this.primaryValue = resolveConversationCommand;
        this.secondaryValue = arrayList;
        this.value = conversationData;
    }

    public StorageCallbackAdapter(ViewBuilderVisitor viewBuilderVisitor, List list, MapElement mapElement) {
        this.mode = 3;
        this.primaryValue = viewBuilderVisitor;
        this.secondaryValue = list;
        this.value = mapElement;
    }

    /**
     * Modes 5 and 6 are both consumed by query, and differ only in which store class receives the
     * two strings.
     */
    public StorageCallbackAdapter(AmsConversations amsConversations, String first, String second) {
        this.mode = 5;
        this.primaryValue = amsConversations;
        this.secondaryValue = first;
        this.value = second;
    }

    public StorageCallbackAdapter(AmsFiles amsFiles, String first, String second) {
        this.mode = 6;
        this.primaryValue = amsFiles;
        this.secondaryValue = first;
        this.value = second;
    }
}
