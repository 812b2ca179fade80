/*
 * Adapts static PaymentPresenter handlers to an RxJava Consumer: one class covers both the
 * make-payment and the payment-info streams, and the kind code chooses which handler receives each
 * emitted value.
 */
package app.listeners;

import au.com.mitenor.aglenergydev.data.payment.model.PaymentInfo;
import au.com.mitenor.aglenergydev.data.payment.model.PaymentReceipt;
import au.com.mitenor.aglenergydev.view.payment.PaymentPresenter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class PaymentPresenterConsumer implements Consumer {
    public final PaymentPresenter presenter;
    public final int kind;

    public PaymentPresenterConsumer(final PaymentPresenter presenter, final int kind) {
        this.kind = kind;

        // Every kind stores the presenter the same way, so the switch has no effect on
        // construction.
        switch (kind) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            default:
                this.presenter = presenter;
                break;
        }
    }

    @Override
    public final void accept(Object value) {
        // The value must match the kind: 0 and 5 expect a Disposable, 1 a receipt, 3 and 4 state
        // objects, 6 payment info, 2 and the default a Throwable; a mismatched value throws
        // ClassCastException.
        switch (kind) {
            case 0:
                PaymentPresenter.handleMakePaymentLoading(this.presenter, (Disposable) value);
                return;
            case 1:
                PaymentPresenter.handleMakePaymentSuccess(this.presenter, (PaymentReceipt) value);
                return;
            case 2:
                PaymentPresenter.handleMakePaymentError(this.presenter, (Throwable) value);
                return;
            case 3:
                PaymentPresenter.handleMakePaymentState(this.presenter, (PaymentPresenter.MakePaymentState) value);
                return;
            case 4:
                PaymentPresenter.handlePaymentInfoState(this.presenter, (PaymentPresenter.PaymentInfoState) value);
                return;
            case 5:
                PaymentPresenter.handlePaymentInfoLoading(this.presenter, (Disposable) value);
                return;
            case 6:
                PaymentPresenter.handlePaymentInfoReceived(this.presenter, (PaymentInfo) value);
                return;
            // Any kind other than 0 to 6 lands here, so a wrong code is handled as a payment-info
            // error.
            default:
                PaymentPresenter.handlePaymentInfoError(this.presenter, (Throwable) value);
                return;
        }
    }
}
