/*
 * Adapts an RxJava Consumer to four static SelfPoweredDetailsPresenter callbacks, passing the
 * stored presenter with each value. Code 0 expects a Disposable, 1 a SelfPoweredDetails, 2 a
 * Throwable, and any other code a SelfPoweredDetailsPresenter.State. accept casts the incoming
 * value by code, so each instance must receive values of the type its code expects, or the cast
 * throws ClassCastException.
 */
package app.usage.lookup;

import au.com.mitenor.aglenergydev.domain.usage.SelfPoweredDetails;
import au.com.mitenor.aglenergydev.view.usage.battery.SelfPoweredDetailsPresenter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class SelfPoweredDetailsConsumer implements Consumer {
    // Selects which presenter callback receives the value.
    public final int action;
    public final SelfPoweredDetailsPresenter presenter;

    public SelfPoweredDetailsConsumer(SelfPoweredDetailsPresenter selfPoweredDetailsPresenter, int i) {
        this.action = i;
        this.presenter = selfPoweredDetailsPresenter;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.action) {
            case 0:
                SelfPoweredDetailsPresenter.onDetailsSubscribed(this.presenter, (Disposable) obj);
                return;
            case 1:
                SelfPoweredDetailsPresenter.onDetailsLoaded(this.presenter, (SelfPoweredDetails) obj);
                return;
            case 2:
                SelfPoweredDetailsPresenter.onDetailsError(this.presenter, (Throwable) obj);
                return;
            default:
                SelfPoweredDetailsPresenter.onStateChanged(this.presenter, (SelfPoweredDetailsPresenter.State) obj);
                return;
        }
    }
}
