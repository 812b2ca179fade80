/*
 * Forwards each ValueAnimator frame to one of two static AmsEnterMessage methods, chosen by the
 * kind fixed at construction, and passes the stored AmsEnterMessage and the animator.
 */
package app.messaging.enter;

import android.animation.ValueAnimator;

import com.evdedex.infra.messaging_ui.uicomponents.AmsEnterMessage;

public final class EnterMessageAnimationHandler implements ValueAnimator.AnimatorUpdateListener {

    public final AmsEnterMessage enterMessage;
    public final int kind;

    public EnterMessageAnimationHandler(AmsEnterMessage amsEnterMessage, int i) {
        this.kind = i;
        this.enterMessage = amsEnterMessage;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Only 0 maps to p; every other kind, not just 1, goes to f.
        switch (this.kind) {
            case 0:
                AmsEnterMessage.p(this.enterMessage, valueAnimator);
                break;
            default:
                AmsEnterMessage.f(this.enterMessage, valueAnimator);
                break;
        }
    }
}
