/*
 * Forwards ValueAnimator frames to one of three static methods, for a MobileUsageProgress or one
 * of two voice view holder types. The chosen constructor sets kind and stores its argument as
 * target, and onAnimationUpdate casts target back by kind before passing it on with the animator.
 */
package app.usage.ui;

import android.animation.ValueAnimator;

import au.com.mitenor.aglenergydev.view.usage.mobile.MobileUsageProgress;

import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsConsumerVoiceViewHolder;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsConsumerVoiceViewHolder$4;

public final class MobileUsageAnimationHandler implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Typed Object so that one field holds any of the three target types; kind records which.
     */
    public final Object target;
    public final int kind;

    /**
     * Kind numbers follow the target type, not constructor order: this one is 1,
     * MobileUsageProgress is 0, and AmsConsumerVoiceViewHolder$4 is 2.
     */
    public MobileUsageAnimationHandler(AmsConsumerVoiceViewHolder amsConsumerVoiceViewHolder) {
        this.kind = 1;
        this.target = amsConsumerVoiceViewHolder;
    }

    public MobileUsageAnimationHandler(MobileUsageProgress mobileUsageProgress) {
        this.kind = 0;
        this.target = mobileUsageProgress;
    }

    public MobileUsageAnimationHandler(AmsConsumerVoiceViewHolder$4 innerInstance) {
        this.kind = 2;
        this.target = innerInstance;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.kind) {
            case 0:
                MobileUsageProgress.applyAnimatedProgress((MobileUsageProgress) this.target, valueAnimator);
                break;
            case 1:
                AmsConsumerVoiceViewHolder.g((AmsConsumerVoiceViewHolder) this.target, valueAnimator);
                break;
            default:
                AmsConsumerVoiceViewHolder$4.a((AmsConsumerVoiceViewHolder$4) this.target, valueAnimator);
                break;
        }
    }
}
