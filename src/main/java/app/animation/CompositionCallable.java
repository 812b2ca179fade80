/*
 * Callable that runs one Lottie-related load later, for example on an executor, from one of seven
 * kinds of source, each paired with a cache key. Each constructor stores its source and sets a
 * matching mode from 0 to 6. call() then uses that mode to cast the source back and hand it to the
 * static method for that type. The result comes back untyped as Object.
 */
package app.animation;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatInfo;

import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public final class CompositionCallable implements Callable {
    /**
     * Held as Object so that one field can carry every source type. The constructor that stores it
     * also sets mode, so the cast in call() always matches the stored type.
     */
    public final Object source;
    public final int mode;
    public final String cacheKey;

    public CompositionCallable(final LottieAnimationView source, final String cacheKey) {
        this.mode = 0;
        this.source = source;
        this.cacheKey = cacheKey;
    }

    public CompositionCallable(final ZipInputStream source, final String cacheKey) {
        this.mode = 1;
        this.source = source;
        this.cacheKey = cacheKey;
    }

    public CompositionCallable(final JSONObject source, final String cacheKey) {
        this.mode = 2;
        this.source = source;
        this.cacheKey = cacheKey;
    }

    public CompositionCallable(final JsonReader source, final String cacheKey) {
        this.mode = 3;
        this.source = source;
        this.cacheKey = cacheKey;
    }

    /**
     * Both parameters are Strings, so the order decides which is the key. The cache key comes
     * first here, unlike in the other constructors.
     */
    public CompositionCallable(final String cacheKey, final String source) {
        this.mode = 4;
        this.cacheKey = cacheKey;
        this.source = source;
    }

    public CompositionCallable(final InputStream source, final String cacheKey) {
        this.mode = 5;
        this.source = source;
        this.cacheKey = cacheKey;
    }

    public CompositionCallable(final DefaultHeartBeatInfo source, final String cacheKey) {
        this.mode = 6;
        this.source = source;
        this.cacheKey = cacheKey;
    }

    @Override
    public final Object call() {
        // Modes 0 to 5 each map to their own case. Mode 6, which only the DefaultHeartBeatInfo
        // constructor sets, reaches the default branch.
        switch (mode) {
            case 0:
                return LottieAnimationView.b((LottieAnimationView) source, cacheKey);
            case 1:
                return LottieCompositionFactory.j((ZipInputStream) source, cacheKey);
            case 2:
                return LottieCompositionFactory.e((JSONObject) source, cacheKey);
            case 3:
                return LottieCompositionFactory.k((JsonReader) source, cacheKey);
            case 4:
                return LottieCompositionFactory.b(cacheKey, (String) source);
            case 5:
                return LottieCompositionFactory.h((InputStream) source, cacheKey);
            default:
                return DefaultHeartBeatInfo.d((DefaultHeartBeatInfo) source, cacheKey);
        }
    }
}
