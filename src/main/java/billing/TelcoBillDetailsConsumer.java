/*
 * Feeds RxJava stream values into one telecom bill details presenter, picking by kind which of its
 * eight static handlers runs and casting the untyped value to that handler's type. The numbering
 * differs from the energy consumer: here kind 0 delivers bill details, while the energy consumer's
 * kind 0 takes a Disposable. A kind must therefore be chosen against this switch.
 */
package billing;

import au.com.mitenor.aglenergydev.domain.billing.model.BillDetailsProperty;
import au.com.mitenor.aglenergydev.view.billing.billingdetails.TelcoBillDetailsPresenter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class TelcoBillDetailsConsumer implements Consumer {
    // selects which presenter handler receives the value
    public final int kind;
    public final TelcoBillDetailsPresenter presenter;

    public TelcoBillDetailsConsumer(TelcoBillDetailsPresenter telcoBillDetailsPresenter, int kind) {
        this.kind = kind;
        this.presenter = telcoBillDetailsPresenter;
    }

    @Override
    public final void accept(Object obj) {
        // Each kind expects one type: Telecommunications bill details for 0, a Throwable for 1 and
        // 4, a PdfState for 2, a String for 3, a Disposable for 5 and 7, and a BillDetailsState
        // for 6. A value of another type fails the cast with ClassCastException.
        switch (this.kind) {
            case 0:
                TelcoBillDetailsPresenter.acceptBillDetails(this.presenter, (BillDetailsProperty.Telecommunications) obj);
                return;
            case 1:
                TelcoBillDetailsPresenter.acceptBillDetailsError(this.presenter, (Throwable) obj);
                return;
            case 2:
                TelcoBillDetailsPresenter.handlePdfState(this.presenter, (TelcoBillDetailsPresenter.PdfState) obj);
                return;
            case 3:
                TelcoBillDetailsPresenter.acceptPdfUri(this.presenter, (String) obj);
                return;
            case 4:
                TelcoBillDetailsPresenter.acceptPdfError(this.presenter, (Throwable) obj);
                return;
            case 5:
                TelcoBillDetailsPresenter.markBillDetailsLoading(this.presenter, (Disposable) obj);
                return;
            case 6:
                TelcoBillDetailsPresenter.handleBillDetailsState(this.presenter, (TelcoBillDetailsPresenter.BillDetailsState) obj);
                return;
            // Kind 7 and any value outside 0 to 6 run markPdfLoading.
            default:
                TelcoBillDetailsPresenter.markPdfLoading(this.presenter, (Disposable) obj);
                return;
        }
    }
}
