/*
 * LottieListener that sets each composition it receives on the stored LottieAnimationView.
 */
package app.animation;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;

public final class CompositionResultListener implements LottieListener {
    public final LottieAnimationView animationView;
    public final int mode;

    public CompositionResultListener(final LottieAnimationView animationView, final int mode) {
        this.mode = mode;
        this.animationView = animationView;
    }

    @Override
    public final void onResult(final Object result) {
        // The switch has only a default branch, so mode never changes what happens. The result
        // must be a LottieComposition or the cast throws.
        switch (mode) {
            default:
                animationView.setComposition((LottieComposition) result);
                break;
        }
    }
}
