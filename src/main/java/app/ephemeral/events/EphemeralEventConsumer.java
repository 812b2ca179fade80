/*
 * Adapts an RxJava Consumer to one of four presenter callbacks, picked by the variant given at
 * construction. These handle a received deeplink, an error while observing events, a subscription
 * disposable, or a new presenter state. The caller must attach each variant to a stream that emits
 * the matching type.
 */
package app.ephemeral.events;

import au.com.mitenor.aglenergydev.data.deeplink.model.Deeplink;
import au.com.mitenor.aglenergydev.view.ephemeral.EphemeralPresenter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class EphemeralEventConsumer implements Consumer {
    // Selects which presenter callback runs.
    public final int variant;
    public final EphemeralPresenter presenter;

    public EphemeralEventConsumer(EphemeralPresenter ephemeralPresenter, int i) {
        this.variant = i;
        this.presenter = ephemeralPresenter;
    }

    @Override
    public final void accept(Object obj) {
        // The emitted object is cast to the type the variant expects, and a mismatch throws
        // ClassCastException inside accept; 3 and any higher value take the state branch.
        switch (this.variant) {
            case 0:
                EphemeralPresenter.onDeeplinkReceived(this.presenter, (Deeplink) obj);
                return;
            case 1:
                EphemeralPresenter.onObserveEventsError(this.presenter, (Throwable) obj);
                return;
            case 2:
                EphemeralPresenter.onResolveDeeplinkSubscribe(this.presenter, (Disposable) obj);
                return;
            default:
                EphemeralPresenter.onEphemeralStateChanged(this.presenter, (EphemeralPresenter.State) obj);
                return;
        }
    }
}
