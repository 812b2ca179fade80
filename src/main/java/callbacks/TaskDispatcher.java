/*
 * Maps many single-method callback interfaces onto static target calls through one class. Each
 * shared constant carries an int kind, and each callback method either switches on kind or, where
 * its interface has only one target, ignores it. Only the kind value steers a switch; the
 * constant's name plays no part. A method called on an instance whose kind it does not list runs
 * its default branch, which casts the argument and can throw ClassCastException when the type does
 * not fit.
 */
package callbacks;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.constraintlayout.core.motion.parse.KeyParser;
import androidx.constraintlayout.core.motion.utils.TypedValues;
import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;

import au.com.mitenor.aglenergydev.view.usage.basic.breakdown.BasicUsageBreakdownController;
import au.com.mitenor.aglenergydev.view.usage.smart.breakdown.UsageBreakdownController;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.cct.CctTransportBackend;
import com.google.android.datatransport.runtime.TransportImpl;
import com.google.android.datatransport.runtime.retries.RetryStrategy;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.material.chip.ChipGroup;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.components.OptionalProvider;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.infra.database.DataBaseExecutor;
import com.evdedex.infra.network.socket.IdleQueueHandler;
import com.evdedex.infra.ui.view.uicomponents.BaseEnterMessage;
import com.evdedex.infra.ui.view.uicomponents.ICloseMenuListener;
import com.evdedex.messaging.Messaging;

// Each instance serves one of the implemented callbacks; kind selects the target call.
public final class TaskDispatcher implements
    KeyParser.Ids,
    KeyParser.DataType,
    Interpolator,
    ChipGroup.OnCheckedChangeListener,
    RetryStrategy,
    TransportScheduleCallback,
    SQLiteEventStore.Function,
    LibraryVersionComponent.VersionExtractor,
    Deferred.DeferredHandler,
    IdleQueueHandler,
    ICloseMenuListener,
    DataBaseCommand.QueryCallback {

    /**
     * Kinds 0 and 1 serve the two get overloads, which never read kind, so either constant answers
     * both lookups.
     */
    public static final TaskDispatcher ATTRIBUTE_ID_LOOKUP = new TaskDispatcher(0);
    public static final TaskDispatcher ATTRIBUTE_TYPE_LOOKUP = new TaskDispatcher(1);
    /**
     * Kinds 2 through 8 feed getInterpolation; kind 8 has no case of its own and reaches
     * Transition.e through the default branch.
     */
    public static final TaskDispatcher TRANSITION_INTERPOLATOR_C = new TaskDispatcher(2);
    public static final TaskDispatcher TRANSITION_INTERPOLATOR_D = new TaskDispatcher(3);
    public static final TaskDispatcher TRANSITION_INTERPOLATOR_A = new TaskDispatcher(4);
    public static final TaskDispatcher TRANSITION_INTERPOLATOR_B = new TaskDispatcher(5);
    public static final TaskDispatcher TRANSITION_INTERPOLATOR_G = new TaskDispatcher(6);
    public static final TaskDispatcher TRANSITION_INTERPOLATOR_H = new TaskDispatcher(7);
    public static final TaskDispatcher TRANSITION_INTERPOLATOR_E = new TaskDispatcher(8);
    /**
     * Kind 9 routes chip changes to BasicUsageBreakdownController; kind 10 and any other kind go
     * to UsageBreakdownController.
     */
    public static final TaskDispatcher CHECKED_CHANGE_BASIC_BREAKDOWN = new TaskDispatcher(9);
    public static final TaskDispatcher CHECKED_CHANGE_USAGE = new TaskDispatcher(10);
    /**
     * shouldRetry and onSchedule do not read kind, so these two constants differ only in their
     * stored value.
     */
    public static final TaskDispatcher SHOULD_RETRY = new TaskDispatcher(11);
    public static final TaskDispatcher SCHEDULE_ERROR = new TaskDispatcher(12);
    /**
     * Kinds 13 through 21 select an apply branch; kind 21 has no case and is handled by the
     * default, which calls SQLiteEventStore.q.
     */
    public static final TaskDispatcher SQLITE_CURSOR_FIRST = new TaskDispatcher(13);
    public static final TaskDispatcher SQLITE_CURSOR_SECOND = new TaskDispatcher(14);
    public static final TaskDispatcher SQLITE_DATABASE_FIRST = new TaskDispatcher(15);
    public static final TaskDispatcher SQLITE_THROWABLE = new TaskDispatcher(16);
    public static final TaskDispatcher SQLITE_CURSOR_THIRD = new TaskDispatcher(17);
    public static final TaskDispatcher SQLITE_MOVE_NEXT = new TaskDispatcher(18);
    public static final TaskDispatcher SQLITE_CURSOR_FOURTH = new TaskDispatcher(19);
    public static final TaskDispatcher SQLITE_THROWABLE_SECOND = new TaskDispatcher(20);
    public static final TaskDispatcher SQLITE_DATABASE_SECOND = new TaskDispatcher(21);
    /**
     * Kinds 22 to 24 pick extract targets; kind 25 and every unlisted kind fall through to
     * FirebaseCommonRegistrar.a.
     */
    public static final TaskDispatcher FIREBASE_CONTEXT_NAME = new TaskDispatcher(22);
    public static final TaskDispatcher FIREBASE_CONTEXT_ID = new TaskDispatcher(23);
    public static final TaskDispatcher FIREBASE_CONTEXT_SDK = new TaskDispatcher(24);
    public static final TaskDispatcher FIREBASE_CONTEXT_VERSION = new TaskDispatcher(25);
    /**
     * Kinds 26 to 29 each serve an interface whose method has a single target and ignores kind.
     */
    public static final TaskDispatcher HANDLE_PROVIDER = new TaskDispatcher(26);
    public static final TaskDispatcher IDLE_QUEUE = new TaskDispatcher(27);
    public static final TaskDispatcher CLOSE_MENU = new TaskDispatcher(28);
    public static final TaskDispatcher QUERY_RESULT = new TaskDispatcher(29);

    /**
     * Set once in the constructor, so a given instance always dispatches the same way in every
     * switching method.
     */
    public final int kind;

    /**
     * Any int is accepted; values outside 0 to 29 still run, landing in each method's default
     * branch.
     */
    public TaskDispatcher(final int kind) {
        this.kind = kind;
    }

    @Override
    public String extract(final Object obj) {
        switch (kind) {
            case 22:
                return FirebaseCommonRegistrar.b((Context) obj);
            case 23:
                return FirebaseCommonRegistrar.c((Context) obj);
            case 24:
                return FirebaseCommonRegistrar.d((Context) obj);
            default:
                return FirebaseCommonRegistrar.a((Context) obj);
        }
    }

    @Override
    public float getInterpolation(final float x) {
        switch (kind) {
            case 2:
                return Transition.c(x);
            case 3:
                return Transition.d(x);
            case 4:
                return Transition.a(x);
            case 5:
                return Transition.b(x);
            case 6:
                return Transition.g(x);
            case 7:
                return Transition.h(x);
            default:
                return Transition.e(x);
        }
    }

    @Override
    public void onCheckedChanged(
        final ChipGroup receiver,
        final int checkedId
    ) {
        switch (kind) {
            case 9:
                BasicUsageBreakdownController.ignoreChipCheckedChanged(receiver, checkedId);
                break;
            default:
                UsageBreakdownController.onChipCheckedNoOp(receiver, checkedId);
        }
    }

    @Override
    public Object shouldRetry(
        final Object obj,
        final Object other
    ) {
        // Both arguments are cast before the call, so arguments of other types make the cast
        // throw.
        return CctTransportBackend.a((CctTransportBackend.HttpRequest) obj, (CctTransportBackend.HttpResponse) other);
    }

    @Override
    public void handle(final Provider deferred) {
        OptionalProvider.b(deferred);
    }

    @Override
    public void onCloseMenu() {
        BaseEnterMessage.b();
    }

    @Override
    public void onResult(final Object obj) {
        // The result is cast to Integer before it is passed on; any other type fails the cast.
        Messaging.c((Integer) obj);
    }

    @Override
    public void onSchedule(final Exception reason) {
        TransportImpl.a(reason);
    }

    @Override
    public void queueIdle() {
        DataBaseExecutor.a();
    }

    @Override
    public Object apply(final Object input) {
        switch (kind) {
            case 13:
                return SQLiteEventStore.b((Cursor) input);
            case 14:
                return SQLiteEventStore.j((Cursor) input);
            case 15:
                return SQLiteEventStore.o((SQLiteDatabase) input);
            case 16:
                return SQLiteEventStore.a((Throwable) input);
            case 17:
                return SQLiteEventStore.n((Cursor) input);
            case 18:
                // Advances the cursor and returns the boxed Boolean, which is false when no
                // further row exists.
                return ((Cursor) input).moveToNext();
            case 19:
                return SQLiteEventStore.m((Cursor) input);
            case 20:
                return SQLiteEventStore.d((Throwable) input);
            // Reached by kind 21 and by every kind not listed above, treating input as a
            // SQLiteDatabase.
            default:
                return SQLiteEventStore.q((SQLiteDatabase) input);
        }
    }

    /**
     * Both get overloads ignore kind and delegate straight to TypedValues.Attributes, one by int
     * and one by string key.
     */
    @Override
    public int get(final int i) {
        return TypedValues.Attributes.getType(i);
    }

    @Override
    public int get(final String key) {
        return TypedValues.Attributes.getId(key);
    }
}
