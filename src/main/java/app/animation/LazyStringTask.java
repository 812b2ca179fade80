/*
 * LottieDrawable.LazyCompositionTask that holds a drawable and a String. When run with a
 * composition, it passes them to LottieDrawable.k, f or o, picked by mode.
 */
package app.animation;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;

public final class LazyStringTask implements LottieDrawable.LazyCompositionTask {
    public final String assetName;
    public final LottieDrawable drawable;
    public final int mode;

    public LazyStringTask(final LottieDrawable drawable, final String assetName, final int mode) {
        this.mode = mode;
        this.drawable = drawable;
        this.assetName = assetName;
    }

    @Override
    public final void run(final LottieComposition composition) {
        // Mode 0 calls k and mode 1 calls f. Every other value calls o. A null assetName is passed
        // through unchecked.
        switch (mode) {
            case 0:
                LottieDrawable.k(drawable, assetName, composition);
                break;
            case 1:
                LottieDrawable.f(drawable, assetName, composition);
                break;
            default:
                LottieDrawable.o(drawable, assetName, composition);
                break;
        }
    }
}
