/*
 * RxJava Consumer that feeds values from a readings stream into BatteryReadingsPresenter, with the
 * caller picking the handler by kind. Kind 0 takes the subscription's Disposable, 1 a state
 * change, 2 loaded Readings, and any other value an error Throwable.
 */
package app.ui.callbacks;

import au.com.mitenor.aglenergydev.data.battery.model.Readings;
import au.com.mitenor.aglenergydev.view.battery.BatteryReadingsPresenter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class BatteryReadingsConsumer implements Consumer {
    public final int kind;
    public final BatteryReadingsPresenter presenter;

    public BatteryReadingsConsumer(BatteryReadingsPresenter presenter, int kind) {
        this.kind = kind;
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object value) {
        // The cast follows kind, not the value, so each instance must be attached where its kind's
        // type arrives. For example, a Readings reaching a kind 0 consumer would throw
        // ClassCastException.
        switch (this.kind) {
            case 0:
                BatteryReadingsPresenter.onReadingsSubscribed(this.presenter, (Disposable) value);
                return;
            case 1:
                BatteryReadingsPresenter.onReadingStateChanged(this.presenter, (BatteryReadingsPresenter.BatteryReadingState) value);
                return;
            case 2:
                BatteryReadingsPresenter.onReadingsLoaded(this.presenter, (Readings) value);
                return;
            default:
                BatteryReadingsPresenter.onReadingsError(this.presenter, (Throwable) value);
                return;
        }
    }
}
