/*
 * An RxJava Action that runs one parameterless presenter callback picked by kind:
 * notification-preference update idle, update success, or payment finished.
 */
package app.presenter;

import au.com.mitenor.aglenergydev.view.notificationpreference.NotificationPreferencePresenter;
import au.com.mitenor.aglenergydev.view.payment.PaymentPresenter;

import io.reactivex.functions.Action;

public final class PresenterAction implements Action {
  public final int kind;

  public final Object target;

  /**
   * Any kind is accepted here, but only 0 and 1 cast the target to
   * NotificationPreferencePresenter. Other values reach the payment branch, where the cast to
   * PaymentPresenter throws ClassCastException.
   */
  public PresenterAction(NotificationPreferencePresenter target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  /**
   * The kind is fixed at 2, so run always takes the default payment branch.
   */
  public PresenterAction(PaymentPresenter target) {
    this.kind = 2;
    this.target = target;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0:
        NotificationPreferencePresenter.notifyUpdateIdle((NotificationPreferencePresenter) target);
        break;
      case 1:
        NotificationPreferencePresenter.notifyUpdateSuccess((NotificationPreferencePresenter) target);
        break;
      default:
        PaymentPresenter.handleMakePaymentFinished((PaymentPresenter) target);
        break;
    }
  }
}
