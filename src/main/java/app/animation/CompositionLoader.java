/*
 * Callable that defers one of three loads to whatever executor runs it. Modes 0 and 1 pass a
 * Context, a name and a second String to two LottieCompositionFactory methods. Mode 2 passes a
 * Bill, a name and a BillingRepository to BillingRepository.cacheFileForBill. The context and
 * secondary fields are Objects and are cast back in call().
 */
package app.animation;

import android.content.Context;

import au.com.mitenor.aglenergydev.data.billing.BillingRepository;
import au.com.mitenor.aglenergydev.data.billing.model.Bill;

import com.airbnb.lottie.LottieCompositionFactory;

import java.util.concurrent.Callable;

public final class CompositionLoader implements Callable {
    public final Object context;
    public final int mode;
    public final String name;
    public final Object secondary;

    /**
     * Always sets mode 2, which reaches the default branch and casts context to Bill.
     */
    public CompositionLoader(final Bill context, final String name, final BillingRepository secondary) {
        this.mode = 2;
        this.context = context;
        this.name = name;
        this.secondary = secondary;
    }

    /**
     * The caller must pass mode 0 or 1. Any other value reaches the default branch, which casts
     * the stored Context to Bill.
     */
    public CompositionLoader(final Context context, final String name, final String secondary, final int mode) {
        this.mode = mode;
        this.context = context;
        this.name = name;
        this.secondary = secondary;
    }

    @Override
    public final Object call() {
        switch (mode) {
            case 0:
                return LottieCompositionFactory.c((Context) context, name, (String) secondary);
            case 1:
                return LottieCompositionFactory.i((Context) context, name, (String) secondary);
            default:
                return BillingRepository.cacheFileForBill((Bill) context, name, (BillingRepository) secondary);
        }
    }
}
