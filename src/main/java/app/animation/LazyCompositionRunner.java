/*
 * LottieDrawable.LazyCompositionTask that, when run, passes the stored drawable and the given
 * composition to LottieDrawable.a or c, picked by mode.
 */
package app.animation;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;

public final class LazyCompositionRunner implements LottieDrawable.LazyCompositionTask {
    public final LottieDrawable drawable;
    public final int mode;

    public LazyCompositionRunner(final LottieDrawable drawable, final int mode) {
        this.mode = mode;
        this.drawable = drawable;
    }

    @Override
    public final void run(final LottieComposition composition) {
        // Only mode 0 calls a. Every other value calls c.
        switch (mode) {
            case 0:
                LottieDrawable.a(drawable, composition);
                break;
            default:
                LottieDrawable.c(drawable, composition);
                break;
        }
    }
}
