/*
 * LottieListener that passes a load result to one of two static LottieCompositionFactory
 * callbacks, along with the cache key and the shared AtomicBoolean. The mode tells whether the
 * result is a composition or a Throwable.
 */
package app.animation;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CompositionLoadListener implements LottieListener {
    /**
     * Shared with whoever created this listener. It is passed through unchanged and is never read
     * here.
     */
    public final AtomicBoolean completed;
    public final int mode;
    public final String cacheKey;

    public CompositionLoadListener(final String cacheKey, final AtomicBoolean completed, final int mode) {
        this.mode = mode;
        this.cacheKey = cacheKey;
        this.completed = completed;
    }

    @Override
    public final void onResult(final Object result) {
        // Mode 0 casts the result to LottieComposition. Any other mode casts it to Throwable, so
        // each listener must be registered for the outcome that matches its mode.
        switch (mode) {
            case 0:
                LottieCompositionFactory.f(cacheKey, completed, (LottieComposition) result);
                break;
            default:
                LottieCompositionFactory.a(cacheKey, completed, (Throwable) result);
                break;
        }
    }
}
