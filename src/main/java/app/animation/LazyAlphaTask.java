/*
 * LottieDrawable.LazyCompositionTask that holds a drawable and a float value. When run with a
 * composition, it passes all three to LottieDrawable.b, e or d, picked by mode.
 */
package app.animation;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;

public final class LazyAlphaTask implements LottieDrawable.LazyCompositionTask {
    public final LottieDrawable drawable;
    public final float progress;
    public final int mode;

    public LazyAlphaTask(final LottieDrawable drawable, final float progress, final int mode) {
        this.mode = mode;
        this.drawable = drawable;
        this.progress = progress;
    }

    @Override
    public final void run(final LottieComposition composition) {
        // Mode 0 calls b and mode 1 calls e. Every other value calls d.
        switch (mode) {
            case 0:
                LottieDrawable.b(drawable, progress, composition);
                break;
            case 1:
                LottieDrawable.e(drawable, progress, composition);
                break;
            default:
                LottieDrawable.d(drawable, progress, composition);
                break;
        }
    }
}
