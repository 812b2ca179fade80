/*
 * Adapts an RxJava Consumer to one of five breakdown presenter callbacks, chosen by the variant
 * given at construction. These handle loaded smart breakdown data, a load error, a state change, a
 * success state, or a load subscription. The caller must attach each variant to a stream that
 * emits the matching type.
 */
package app.usage;

import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown;
import au.com.mitenor.aglenergydev.view.usage.smart.breakdown.UsageBreakdownPresenter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class UsageBreakdownConsumer implements Consumer {
    // Selects which presenter callback runs.
    public final int variant;
    public final UsageBreakdownPresenter presenter;

    public UsageBreakdownConsumer(UsageBreakdownPresenter usageBreakdownPresenter, int i) {
        this.variant = i;
        this.presenter = usageBreakdownPresenter;
    }

    @Override
    public final void accept(Object obj) {
        // Variants 0 to 3 map one to one to the cases below. Variant 4, or any other value, runs
        // the subscribe callback with the object cast to Disposable, and a mismatched type throws
        // ClassCastException.
        switch (this.variant) {
            case 0:
                UsageBreakdownPresenter.onSmartBreakdownLoaded(this.presenter, (UsageBreakdown.Smart) obj);
                return;
            case 1:
                UsageBreakdownPresenter.onLoadDataError(this.presenter, (Throwable) obj);
                return;
            case 2:
                UsageBreakdownPresenter.onBreakdownStateChanged(this.presenter, (UsageBreakdownPresenter.State) obj);
                return;
            case 3:
                UsageBreakdownPresenter.onSuccessState(this.presenter, (UsageBreakdownPresenter.State.Success) obj);
                return;
            default:
                UsageBreakdownPresenter.onLoadDataSubscribe(this.presenter, (Disposable) obj);
                return;
        }
    }
}
