/*
 * Routes values from an Rx stream to one of two presenter-side handlers. The constructor that runs
 * fixes both kind and target, and accept uses kind to pick the static handler, passing target
 * along with the cast value.
 */
package rx;

import au.com.mitenor.aglenergydev.domain.notificationpreference.NotificationPreferenceFacade;
import au.com.mitenor.aglenergydev.view.messaging.MessagingPresenter;

import io.reactivex.functions.Consumer;

import kotlin.Pair;

public final class ResultConsumer implements Consumer {

    public final int kind;
    public final Object target;

    /**
     * kind and target are set together by each constructor, so the cast of target in accept always
     * matches its type.
     */
    public ResultConsumer(final NotificationPreferenceFacade target) {
        kind = 0;
        this.target = target;
    }

    public ResultConsumer(final MessagingPresenter target) {
        kind = 1;
        this.target = target;
    }

    @Override
    public final void accept(final Object obj) {
        switch (kind) {
            case 0:
                // obj must be a Throwable here and a Pair in the default branch; other types fail
                // the cast.
                NotificationPreferenceFacade.onTelcoCustomerError((NotificationPreferenceFacade) target, (Throwable) obj);
                break;
            default:
                MessagingPresenter.onConnectedMessagingInfo((MessagingPresenter) target, (Pair) obj);
        }
    }
}
