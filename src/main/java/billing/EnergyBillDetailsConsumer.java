/*
 * Feeds values from RxJava streams into one energy bill details presenter, choosing by kind which
 * of eight static presenter handlers runs. Each instance is bound to one presenter and one kind at
 * construction. accept casts the untyped value to the type its handler expects and passes it on
 * together with the presenter.
 */
package billing;

import au.com.mitenor.aglenergydev.domain.billing.model.BillDetailsProperty;
import au.com.mitenor.aglenergydev.view.billing.billingdetails.EnergyBillDetailsPresenter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class EnergyBillDetailsConsumer implements Consumer {
    // selects which presenter handler receives the value
    public final int kind;
    public final EnergyBillDetailsPresenter presenter;

    public EnergyBillDetailsConsumer(EnergyBillDetailsPresenter energyBillDetailsPresenter, int kind) {
        this.kind = kind;
        this.presenter = energyBillDetailsPresenter;
    }

    @Override
    public final void accept(Object obj) {
        // The value's runtime type must match the kind: a Disposable for 0 and 5, a PdfState for
        // 1, a String for 2, a Throwable for 3 and 7, a BillDetailsState for 4 and Energy bill
        // details for 6. A value of any other type makes the cast throw ClassCastException.
        switch (this.kind) {
            case 0:
                EnergyBillDetailsPresenter.markBillDetailsLoading(this.presenter, (Disposable) obj);
                return;
            case 1:
                EnergyBillDetailsPresenter.handlePdfState(this.presenter, (EnergyBillDetailsPresenter.PdfState) obj);
                return;
            case 2:
                EnergyBillDetailsPresenter.forwardPdfSuccess(this.presenter, (String) obj);
                return;
            case 3:
                EnergyBillDetailsPresenter.forwardPdfError(this.presenter, (Throwable) obj);
                return;
            case 4:
                EnergyBillDetailsPresenter.handleBillDetailsState(this.presenter, (EnergyBillDetailsPresenter.BillDetailsState) obj);
                return;
            case 5:
                EnergyBillDetailsPresenter.markPdfLoading(this.presenter, (Disposable) obj);
                return;
            case 6:
                EnergyBillDetailsPresenter.forwardBillDetailsSuccess(this.presenter, (BillDetailsProperty.Energy) obj);
                return;
            // Kind 7 and any value outside 0 to 6 arrive here.
            default:
                EnergyBillDetailsPresenter.forwardBillDetailsError(this.presenter, (Throwable) obj);
                return;
        }
    }
}
