/*
 * Packs many unrelated callbacks into one class: each constructor stores its argument in target
 * along with an opcode naming the argument's type, and each interface method forwards to a static
 * helper on that type, casting target back. An instance is therefore only meaningful as the
 * listener its constructor matches; for example, only onNavigationItemSelected casts target to
 * TabsController, so a TabsController-built instance belongs in a BottomNavigationView. Methods
 * shared by several receivers switch on opcode, and every switch sends unlisted opcodes to one
 * fixed default receiver, so a mismatched pairing ends in a ClassCastException rather than doing
 * nothing.
 */
package app.dispatch;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.browser.trusted.ConnectionHolder;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import au.com.mitenor.aglenergydev.view.battery.SocVppController;
import au.com.mitenor.aglenergydev.view.host.HostActivity;
import au.com.mitenor.aglenergydev.view.messaging.MessagingController;
import au.com.mitenor.aglenergydev.view.payment.PaymentDialog;
import au.com.mitenor.aglenergydev.view.quicktour.QuickTourController;
import au.com.mitenor.aglenergydev.view.tabs.TabsController;
import au.com.mitenor.aglenergydev.view.usage.basic.breakdown.BasicUsageBreakdownController;
import au.com.mitenor.aglenergydev.view.usage.battery.savings.NorveLorDetailsController;
import au.com.mitenor.aglenergydev.view.usage.smart.breakdown.UsageBreakdownController;
import au.com.mitenor.aglenergydev.view.viewplan.ViewPlanController;

import com.google.android.datatransport.cct.CctTransportBackend;
import com.google.android.datatransport.runtime.retries.Function;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.SchemaManager;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.evdedex.infra.LocalBroadcastReceiver;
import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.infra.messaging_ui.fragment.CobrowseFragment;
import com.evdedex.infra.messaging_ui.fragment.ConnectionStatusController;
import com.evdedex.infra.messaging_ui.uicomponents.list.MessagesAsListAdapter;
import com.evdedex.infra.utils.HandleMessageCallback;
import com.evdedex.lp_structured_content.ui.QRActionClickListener;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.background.FileSharingManager;
import com.evdedex.messaging.commands.QueryMessagesUMSCommand;
import com.evdedex.messaging.commands.ReSendDocumentCommand;
import com.evdedex.messaging.commands.ReSendImageCommand;
import com.evdedex.messaging.commands.ReSendVoiceCommand;
import com.evdedex.messaging.commands.tasks.GetConsumerUserTask$1;
import com.evdedex.messaging.commands.tasks.RefreshNotUpdatedConversationsTask;
import com.evdedex.messaging.controller.AmsReadController;
import com.evdedex.messaging.controller.ConnectionsController;

import java.util.List;
import java.util.Map;

/**
 * Six methods (attachCompleter, onApplyWindowInsets, onMenuItemClick, onNavigationItemSelected,
 * onClick, onHandleMessage) ignore opcode and cast target unconditionally, while apply, execute,
 * produce, onBroadcastReceived, onCheckedChanged, onConfigureTab and onResult switch on it.
 */
public final class CallbackDispatcher
implements CallbackToFutureAdapter.Resolver,
TabLayoutMediator.TabConfigurationStrategy,
OnApplyWindowInsetsListener,
Toolbar.OnMenuItemClickListener,
BottomNavigationView.OnNavigationItemSelectedListener,
ChipGroup.OnCheckedChangeListener,
Function,
SynchronizationGuard.CriticalSection,
SQLiteEventStore.Producer,
SQLiteEventStore.Function,
LocalBroadcastReceiver.IOnReceive,
QRActionClickListener,
DataBaseCommand.QueryCallback,
HandleMessageCallback {
    // Identifies the target type, set by the constructor used
    public final int opcode;
    /**
     * Stored as Object so one field can hold every receiver type; it is final, and each method
     * casts it back to the type its opcode implies.
     */
    public final Object target;

    /**
     * Opcode 0 is tested by no switch: the instance is only usable through attachCompleter, which
     * casts target to ConnectionHolder without checking.
     */
    public CallbackDispatcher(ConnectionHolder connectionHolder) {
        this.opcode = 0;
        this.target = connectionHolder;
    }

    /**
     * Opcode 1 reaches SocVppController.configureTab in onConfigureTab, which receives the View
     * itself rather than a controller.
     */
    public CallbackDispatcher(View view) {
        this.opcode = 1;
        this.target = view;
    }

    /**
     * Used only through onApplyWindowInsets; the insets returned by HostActivity.applyWindowInsets
     * are passed straight back to the caller.
     */
    public CallbackDispatcher(HostActivity hostActivity) {
        this.opcode = 2;
        this.target = hostActivity;
    }

    public CallbackDispatcher(MessagingController messagingController) {
        this.opcode = 3;
        this.target = messagingController;
    }

    public CallbackDispatcher(PaymentDialog paymentDialog) {
        this.opcode = 4;
        this.target = paymentDialog;
    }

    public CallbackDispatcher(QuickTourController quickTourController) {
        this.opcode = 5;
        this.target = quickTourController;
    }

    public CallbackDispatcher(TabsController tabsController) {
        this.opcode = 6;
        this.target = tabsController;
    }

    public CallbackDispatcher(BasicUsageBreakdownController basicUsageBreakdownController) {
        this.opcode = 7;
        this.target = basicUsageBreakdownController;
    }

    public CallbackDispatcher(NorveLorDetailsController norveLorDetailsController) {
        this.opcode = 8;
        this.target = norveLorDetailsController;
    }

    public CallbackDispatcher(UsageBreakdownController usageBreakdownController) {
        this.opcode = 9;
        this.target = usageBreakdownController;
    }

    public CallbackDispatcher(ViewPlanController viewPlanController) {
        this.opcode = 10;
        this.target = viewPlanController;
    }

    public CallbackDispatcher(CctTransportBackend cctTransportBackend) {
        this.opcode = 11;
        this.target = cctTransportBackend;
    }

    public CallbackDispatcher(EventStore eventStore) {
        this.opcode = 12;
        this.target = eventStore;
    }

    public CallbackDispatcher(WorkInitializer workInitializer) {
        this.opcode = 13;
        this.target = workInitializer;
    }

    public CallbackDispatcher(SchemaManager schemaManager) {
        this.opcode = 14;
        this.target = schemaManager;
    }

    /**
     * Opcode 16 is never named in produce; it reaches the SQLiteDatabase branch because that
     * branch catches every opcode except 14.
     */
    public CallbackDispatcher(SQLiteDatabase database) {
        this.opcode = 16;
        this.target = database;
    }

    public CallbackDispatcher(CobrowseFragment cobrowseFragment) {
        this.opcode = 17;
        this.target = cobrowseFragment;
    }

    public CallbackDispatcher(ConnectionStatusController connectionStatusController) {
        this.opcode = 18;
        this.target = connectionStatusController;
    }

    public CallbackDispatcher(MessagesAsListAdapter messagesAsListAdapter) {
        this.opcode = 19;
        this.target = messagesAsListAdapter;
    }

    public CallbackDispatcher(Messaging messaging) {
        this.opcode = 20;
        this.target = messaging;
    }

    public CallbackDispatcher(FileSharingManager fileSharingManager) {
        this.opcode = 21;
        this.target = fileSharingManager;
    }

    public CallbackDispatcher(QueryMessagesUMSCommand queryMessagesUMSCommand) {
        this.opcode = 22;
        this.target = queryMessagesUMSCommand;
    }

    public CallbackDispatcher(ReSendDocumentCommand reSendDocumentCommand) {
        this.opcode = 23;
        this.target = reSendDocumentCommand;
    }

    public CallbackDispatcher(ReSendImageCommand reSendImageCommand) {
        this.opcode = 24;
        this.target = reSendImageCommand;
    }

    public CallbackDispatcher(ReSendVoiceCommand reSendVoiceCommand) {
        this.opcode = 25;
        this.target = reSendVoiceCommand;
    }

    public CallbackDispatcher(GetConsumerUserTask$1 consumerUserTask) {
        this.opcode = 26;
        this.target = consumerUserTask;
    }

    public CallbackDispatcher(RefreshNotUpdatedConversationsTask refreshNotUpdatedConversationsTask) {
        this.opcode = 27;
        this.target = refreshNotUpdatedConversationsTask;
    }

    public CallbackDispatcher(AmsReadController amsReadController) {
        this.opcode = 28;
        this.target = amsReadController;
    }

    public CallbackDispatcher(ConnectionsController connectionsController) {
        this.opcode = 29;
        this.target = connectionsController;
    }

    /**
     * Takes opcode 15, the value skipped above; apply reaches the Map branch through default,
     * since only 11 is listed there.
     */
    public CallbackDispatcher(Map map) {
        this.opcode = 15;
        this.target = map;
    }

    @Override
    public Object apply(Object input) {
        // Only opcode 11 is a case, and it falls out of the switch to the CctTransportBackend call
        // below. Every other opcode, e.g. 15, returns SQLiteEventStore.l with target as a Map and
        // input as a Cursor.
        switch (opcode) {
            default: {
                return SQLiteEventStore.l((Map)target, (Cursor)input);
            }
            case 11: 
        }
        return CctTransportBackend.b((CctTransportBackend)target, (CctTransportBackend.HttpRequest)input);
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Whatever ConnectionHolder.a returns is handed back to the adapter unchanged.
        return ConnectionHolder.a((ConnectionHolder)this.target, completer);
    }

    @Override
    public Object execute() {
        // Opcode 12 runs EventStore.cleanUp and returns its value; any other opcode, including 13,
        // is treated as a WorkInitializer.
        switch (opcode) {
            case 12: {
                return ((EventStore)target).cleanUp();
            }
        }
        return WorkInitializer.a((WorkInitializer)target);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        return HostActivity.applyWindowInsets((HostActivity)this.target, view, windowInsetsCompat);
    }

    @Override
    public void onBroadcastReceived(Context context, Intent intent) {
        // Opcodes 17, 22, 18, 26 and 28 each go to their matching receiver class; every other
        // value, such as 29 from the ConnectionsController constructor, falls to default. Each
        // branch returns right after its call, so only one helper runs per broadcast.
        switch (opcode) {
            case 17: {
                CobrowseFragment.b((CobrowseFragment)target, context, intent);
                return;
            }
            case 22: {
                QueryMessagesUMSCommand.a((QueryMessagesUMSCommand)target, context, intent);
                return;
            }
            case 18: {
                ConnectionStatusController.a((ConnectionStatusController)target, context, intent);
                return;
            }
            case 26: {
                GetConsumerUserTask$1.a((GetConsumerUserTask$1)target, context, intent);
                return;
            }
            case 28: {
                AmsReadController.a((AmsReadController)target, context, intent);
                return;
            }
            default: {
                ConnectionsController.a((ConnectionsController)target, context, intent);
            }
        }
    }

    @Override
    public void onCheckedChanged(ChipGroup chipGroup, int checkedId) {
        // Opcode 8 goes to NorveLorDetailsController and 7 falls out of the switch to
        // BasicUsageBreakdownController; everything else, i.e. 9, is cast to
        // UsageBreakdownController.
        switch (opcode) {
            default: {
                UsageBreakdownController.onChipCheckedChanged((UsageBreakdownController)target, chipGroup, checkedId);
                return;
            }
            case 8: {
                NorveLorDetailsController.onChipCheckedChanged((NorveLorDetailsController)target, chipGroup, checkedId);
                return;
            }
            case 7: 
        }
        BasicUsageBreakdownController.onChipCheckedChanged((BasicUsageBreakdownController)target, chipGroup, checkedId);
    }

    @Override
    public void onClick() {
        // The click carries no arguments, so only the adapter itself is passed to
        // MessagesAsListAdapter.f.
        MessagesAsListAdapter.f((MessagesAsListAdapter)target);
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        // Opcodes 4 and 5 pick PaymentDialog and QuickTourController, 1 falls through to
        // SocVppController with target as a View, and any other opcode, i.e. 10, goes to
        // ViewPlanController.
        switch (opcode) {
            default: {
                ViewPlanController.configureTab((ViewPlanController)target, tab, position);
                return;
            }
            case 5: {
                QuickTourController.onTabConfigured((QuickTourController)target, tab, position);
                return;
            }
            case 4: {
                PaymentDialog.configureTabDescription((PaymentDialog)target, tab, position);
                return;
            }
            case 1: 
        }
        SocVppController.configureTab((View)target, tab, position);
    }

    @Override
    public void onHandleMessage(Message message) {
        // Unconditional cast: only an instance built from a FileSharingManager gets through it.
        FileSharingManager.c((FileSharingManager)this.target, message);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        MessagingController messagingController = (MessagingController)this.target;
        // The boolean from MessagingController.onMenuItemClicked is returned as is, so it decides
        // whether the toolbar treats the click as handled.
        return MessagingController.onMenuItemClicked(messagingController, menuItem);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Returning the helper's boolean lets BottomNavigationView decide whether to show the item
        // as selected.
        return TabsController.onTabItemSelected((TabsController)target, menuItem);
    }

    @Override
    public void onResult(Object result) {
        // The result's runtime type must match the opcode: an Integer for 20, a Long for 23 to 25,
        // and a List for the default, which covers 27 from the RefreshNotUpdatedConversationsTask
        // constructor.
        switch (opcode) {
            case 20: {
                Messaging.k((Messaging)target, (Integer)result);
                return;
            }
            case 25: {
                ReSendVoiceCommand.d((ReSendVoiceCommand)target, (Long)result);
                return;
            }
            case 24: {
                ReSendImageCommand.d((ReSendImageCommand)target, (Long)result);
                return;
            }
            case 23: {
                ReSendDocumentCommand.d((ReSendDocumentCommand)target, (Long)result);
                return;
            }
            default: {
                RefreshNotUpdatedConversationsTask.a((RefreshNotUpdatedConversationsTask)target, (List)result);
            }
        }
    }

    @Override
    public Object produce() {
        // Opcode 14 opens a writable database from the SchemaManager; every other opcode, e.g. 16,
        // treats target as an SQLiteDatabase and passes it to SQLiteEventStore.g.
        if (opcode != 14) {
            return SQLiteEventStore.g((SQLiteDatabase)target);
        }
        return ((SchemaManager)target).getWritableDatabase();
    }
}
