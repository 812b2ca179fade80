/*
 * LottieDrawable.LazyCompositionTask that holds a drawable and an int. When run with a
 * composition, it passes them to LottieDrawable.n, j or m, picked by mode.
 */
package app.animation;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;

public final class LazyFrameTask implements LottieDrawable.LazyCompositionTask {
    public final LottieDrawable drawable;
    public final int frame;
    public final int mode;

    public LazyFrameTask(final LottieDrawable drawable, final int frame, final int mode) {
        this.mode = mode;
        this.drawable = drawable;
        this.frame = frame;
    }

    @Override
    public final void run(final LottieComposition composition) {
        // Mode 0 calls n and mode 1 calls j. Every other value, negatives included, calls m.
        switch (mode) {
            case 0:
                LottieDrawable.n(drawable, frame, composition);
                break;
            case 1:
                LottieDrawable.j(drawable, frame, composition);
                break;
            default:
                LottieDrawable.m(drawable, frame, composition);
                break;
        }
    }
}
