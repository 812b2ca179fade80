/*
 * Acts as the editor-action listener for three kinds of owner: each constructor stores its owner
 * with a kind tag, and onEditorAction casts the owner back and returns the delegate's boolean as
 * the listener's result.
 */
package app.listeners;

import android.view.KeyEvent;
import android.widget.TextView;

import au.com.mitenor.aglenergydev.view.payment.PaymentDialog;

import com.evdedex.infra.messaging_ui.fragment.CaptionPreviewFragment;
import com.evdedex.infra.ui.view.uicomponents.BaseEnterMessage;

public final class PaymentEditorActionListener implements TextView.OnEditorActionListener {

    /**
     * Held as Object so one class can carry any of the three owner types; the kind set alongside
     * it keeps the later cast matching.
     */
    public final Object target;
    public final int kind;

    public PaymentEditorActionListener(final PaymentDialog dialog) {
        this.kind = 0;

        this.target = dialog;
    }

    public PaymentEditorActionListener(final CaptionPreviewFragment fragment) {
        this.kind = 1;

        this.target = fragment;
    }

    public PaymentEditorActionListener(final BaseEnterMessage enteredMessage) {
        this.kind = 2;

        this.target = enteredMessage;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the constructors set kind, so it is always 0, 1 or 2, and kind 2 is served by the
        // default branch.
        switch (kind) {
            case 0:
                return PaymentDialog.onAmountEditorAction((PaymentDialog) this.target, v, actionId, event);

            case 1:
                return CaptionPreviewFragment.a((CaptionPreviewFragment) this.target, v, actionId, event);

            default:
                return BaseEnterMessage.d((BaseEnterMessage) this.target, v, actionId, event);
        }
    }
}
