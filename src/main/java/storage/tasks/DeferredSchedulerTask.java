/*
 * Runnable that captures a receiver object plus three arguments and, when run, hands all four to
 * one of five static methods: DefaultScheduler.a or a call on AmsConversations, AmsDialogs,
 * AmsMessages or ExConversationChangeNotificationResponseHandler. Each constructor fixes mode to
 * match the argument types it stores, so the casts in run line up with what was saved. The fields
 * are final and written only in the constructors, so the task can be queued and executed later
 * with exactly the values it was built with.
 */
package storage.tasks;

import android.content.ContentValues;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.evdedex.messaging.model.AmsConversations;
import com.evdedex.messaging.model.AmsDialogs;
import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.Conversation;
import com.evdedex.messaging.model.ConversationData;
import com.evdedex.messaging.model.Dialog;
import com.evdedex.messaging.network.socket.ExConversationChangeNotificationResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;

public final class DeferredSchedulerTask implements Runnable {
    /**
     * Set only by the constructors: 0 DefaultScheduler, 1 AmsConversations, 2 AmsDialogs, 3
     * AmsMessages, 4 the notification handler.
     */
    public final int mode;
    /**
     * The four slots are typed Object so one class can carry any of the five argument sets.
     * scheduler is the first argument of every call, and value, payload and valueExtra are passed
     * second, third and fourth.
     */
    public final Object payload;
    public final Object scheduler;
    public final Object value;
    public final Object valueExtra;

    /**
     * Mode 0 puts the callback in payload and the event in valueExtra, which matches
     * DefaultScheduler.a's argument order: scheduler, context, callback, event.
     */
    public DeferredSchedulerTask(DefaultScheduler defaultScheduler, TransportContext transportContext, TransportScheduleCallback transportScheduleCallback, EventInternal eventInternal) {
        this.mode = 0;
        this.scheduler = defaultScheduler;
        this.value = transportContext;
        this.payload = transportScheduleCallback;
        this.valueExtra = eventInternal;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int mode = this.mode;
        Object scheduler = this.scheduler;
        Object payload = this.payload;
        Object valueExtra = this.valueExtra;
        Object value = this.value;
        // Each cast below assumes the fields came from the constructor that set this mode. Mode 4
        // has no explicit case and is reached through default.
        switch (mode) {
            case 0:
                DefaultScheduler.a((DefaultScheduler) scheduler, (TransportContext) value, (TransportScheduleCallback) payload, (EventInternal) valueExtra);
                return;
            case 1:
                AmsConversations.d((AmsConversations) scheduler, (ContentValues) value, (ConversationData) payload, (Conversation) valueExtra);
                return;
            case 2:
                AmsDialogs.n((AmsDialogs) scheduler, (ContentValues) value, (String) payload, (Dialog) valueExtra);
                return;
            case 3:
                AmsMessages.B((AmsMessages) scheduler, (String) value, (String) payload, (String) valueExtra);
                return;
            default:
                ExConversationChangeNotificationResponseHandler.c((ExConversationChangeNotificationResponseHandler) scheduler, (ConversationData) value, (ArrayList) payload, (HashMap) valueExtra);
                return;
        }
    }

    public DeferredSchedulerTask(AmsConversations amsConversations, ContentValues contentValues, ConversationData conversationData, Conversation conversation) {
        this.mode = 1;
        this.scheduler = amsConversations;
        this.value = contentValues;
        this.payload = conversationData;
        this.valueExtra = conversation;
    }

    public DeferredSchedulerTask(AmsDialogs amsDialogs, ContentValues contentValues, String text, Dialog dialog) {
        this.mode = 2;
        this.scheduler = amsDialogs;
        this.value = contentValues;
        this.payload = text;
        this.valueExtra = dialog;
    }

    /**
     * The three strings are forwarded to AmsMessages.B in the same order they were given: first,
     * second, third.
     */
    public DeferredSchedulerTask(AmsMessages amsMessages, String first, String second, String third) {
        this.mode = 3;
        this.scheduler = amsMessages;
        this.value = first;
        this.payload = second;
        this.valueExtra = third;
    }

    public DeferredSchedulerTask(ExConversationChangeNotificationResponseHandler exConversationChangeNotificationResponseHandler, ConversationData conversationData, ArrayList arrayList, HashMap hashMap) {
        this.mode = 4;
        this.scheduler = exConversationChangeNotificationResponseHandler;
        this.value = conversationData;
        this.payload = arrayList;
        this.valueExtra = hashMap;
    }
}
