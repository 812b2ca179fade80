/*
 * An RxJava Consumer that passes each emitted value to one of seven static notification-preference
 * presenter callbacks, chosen by the kind fixed at construction. Kinds 0 to 3 go to the retrieve
 * callbacks (state pair, subscription, loaded preference, error), and 4 to 6 go to the update
 * callbacks.
 */
package app.presenter;

import au.com.mitenor.aglenergydev.data.notificationpreference.model.NotificationPreference;
import au.com.mitenor.aglenergydev.view.notificationpreference.NotificationPreferencePresenter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import kotlin.Pair;

public final class PreferenceConsumer implements Consumer {
  /**
   * Chooses the callback in accept; 0 to 5 have their own cases, and any other value, including 6,
   * reaches notifyUpdateError.
   */
  public final int kind;

  public final NotificationPreferencePresenter presenter;

  public PreferenceConsumer(NotificationPreferencePresenter presenter, int kind) {
    this.kind = kind;
    // The switch has only a default branch, so the presenter is stored whatever kind is given.
    switch (kind) {
      default: {
        this.presenter = presenter;
        break;
      }
    }
  }

  @Override
  public final void accept(Object value) {
    // Each case casts the value to the type its callback takes. A value of another type throws
    // ClassCastException before the presenter is reached, so the kind must match the stream this
    // consumer subscribes to.
    switch (kind) {
      case 0:
        NotificationPreferencePresenter.forwardRetrieveState(presenter, 
                (Pair) value);
        break;
      case 1:
        NotificationPreferencePresenter.notifyRetrieveLoading(presenter, 
                (Disposable) value);
        break;
      case 2:
        NotificationPreferencePresenter.notifyRetrieveSuccess(presenter, 
                (NotificationPreference) value);
        break;
      case 3:
        NotificationPreferencePresenter.notifyRetrieveError(presenter, 
                (Throwable) value);
        break;
      case 4:
        NotificationPreferencePresenter.forwardUpdateState(presenter, 
                (NotificationPreferencePresenter.UpdatePreferenceState) value);
        break;
      case 5:
        NotificationPreferencePresenter.notifyUpdateLoading(presenter, 
                (Disposable) value);
        break;
      default:
        NotificationPreferencePresenter.notifyUpdateError(presenter, 
                (Throwable) value);
        break;
    }
  }
}
