/*
 * Packs eight unrelated one-argument mappings behind a single RxJava Function type. Each public
 * static instance is tied to one mapping by the integer passed to its constructor. apply()
 * switches on that integer, casts its argument to the type the chosen target expects, and returns
 * whatever the target returns. The only state an instance holds is its final id, so apply() gives
 * the same routing on every call and one constant can serve any number of streams.
 */
package app.rx.mapping;

import au.com.mitenor.aglenergydev.data.battery.StateOfChargeRepository;
import au.com.mitenor.aglenergydev.data.billing.model.BillingDetailsProperty;
import au.com.mitenor.aglenergydev.data.notificationpreference.NotificationPreferenceRepository;
import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown;
import au.com.mitenor.aglenergydev.domain.billing.BillFacade;
import au.com.mitenor.aglenergydev.domain.billing.model.BillDetailsProperty;
import au.com.mitenor.aglenergydev.domain.notificationpreference.NotificationPreferenceFacade;
import au.com.mitenor.aglenergydev.util.SingleExtensionsKt;
import au.com.mitenor.aglenergydev.view.billing.billingdetails.EnergyBillDetailsPresenter;
import au.com.mitenor.aglenergydev.view.billing.billingdetails.TelcoBillDetailsPresenter;
import au.com.mitenor.aglenergydev.view.usage.smart.breakdown.UsageBreakdownPresenter;

import io.reactivex.functions.Function;

import java.util.List;

public final class ErrorAndResultDispatchFunction implements Function {

    /**
     * The constants cover ids 0 through 7, one each, and line up with the cases in apply() in the
     * same order.
     */
    public static final ErrorAndResultDispatchFunction stateOfChargeErrorMapper = new ErrorAndResultDispatchFunction(0);

    public static final ErrorAndResultDispatchFunction notificationErrorMapper = new ErrorAndResultDispatchFunction(1);

    public static final ErrorAndResultDispatchFunction billDetailsMapper = new ErrorAndResultDispatchFunction(2);

    public static final ErrorAndResultDispatchFunction notificationListMapper = new ErrorAndResultDispatchFunction(3);

    public static final ErrorAndResultDispatchFunction throwableMessageMapper = new ErrorAndResultDispatchFunction(4);

    public static final ErrorAndResultDispatchFunction energyBillPresenterMapper = new ErrorAndResultDispatchFunction(5);

    public static final ErrorAndResultDispatchFunction telcoBillPresenterMapper = new ErrorAndResultDispatchFunction(6);

    /**
     * Id 7 has no case of its own and lands in the default branch.
     */
    public static final ErrorAndResultDispatchFunction usageBreakdownMapper = new ErrorAndResultDispatchFunction(7);

    // selects which mapping apply() performs
    public final int id;

    /**
     * The id is not range-checked, so any value outside 0 to 6 behaves exactly like
     * usageBreakdownMapper.
     */
    public ErrorAndResultDispatchFunction(int i) {
        id = i;
    }

    @Override
    public final Object apply(Object t) {

        // Each case assumes the upstream item has the matching type. A wrong type throws
        // ClassCastException inside apply(), which RxJava operators such as map pass downstream as
        // an error signal.
        switch (id) {
            case 0:
                return StateOfChargeRepository
                        .mapReadingsError((Throwable) t);
            case 1:
                return NotificationPreferenceRepository
                        .mapPutError((Throwable) t);
            case 2:
                return BillFacade
                        .mapToBillDetails((BillingDetailsProperty) t);
            case 3:
                // The cast to a raw List checks only that the item is a List; its elements are not
                // checked here.
                return NotificationPreferenceFacade
                        .hasMinimumOneActiveProduct((List) t);
            case 4:
                // Cases 0, 1 and 4 take a Throwable, so these constants fit error-handling
                // operators, while cases 2, 3 and 5 to 7 take ordinary stream items.
                return SingleExtensionsKt.errorToSingle((Throwable) t);
            case 5:
                return EnergyBillDetailsPresenter
                        .castToEnergyProperty((BillDetailsProperty) t);
            case 6:
                return TelcoBillDetailsPresenter
                        .toTelecommunications((BillDetailsProperty) t);
            default:
                return UsageBreakdownPresenter
                        .mapUsageBreakdown((UsageBreakdown) t);
        }
    }
}
