/*
 * Callable that defers a single static call on a Lottie composition, a DefaultHeartBeatInfo or a
 * FirebaseInstallations. Each constructor stores its source and fixes mode 0, 1 or 2, and call()
 * returns the untyped result of the matching static method.
 */
package app.animation;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatInfo;
import com.google.firebase.installations.FirebaseInstallations;

import java.util.concurrent.Callable;

public final class ResultCallable implements Callable {
    public final int mode;
    public final Object source;

    public ResultCallable(final LottieComposition composition) {
        this.mode = 0;
        this.source = composition;
    }

    public ResultCallable(final DefaultHeartBeatInfo source) {
        this.mode = 1;
        this.source = source;
    }

    public ResultCallable(final FirebaseInstallations source) {
        this.mode = 2;
        this.source = source;
    }

    @Override
    public final Object call() {
        // The mode always matches the type stored by the constructor, so each cast succeeds. Mode
        // 2 is handled by the default branch.
        switch (mode) {
            case 0:
                return LottieCompositionFactory.g((LottieComposition) source);
            case 1:
                return DefaultHeartBeatInfo.b((DefaultHeartBeatInfo) source);
            default:
                return FirebaseInstallations.d((FirebaseInstallations) source);
        }
    }
}
