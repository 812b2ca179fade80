package au.com.mitenor.aglenergydev.start

import android.animation.ValueAnimator
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowValueAnimator
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * The device's animations: while the display's frames follow the app's clock ([Device] pauses Robolectric's
 * choreographer), one set to repeat forever repeats until it is stopped, as on a device. Robolectric's own animator
 * repeats it once (its frames would otherwise come back to back for ever), so a spinner that turns until an answer
 * comes, the payment's, stopped after two turns when the answer came later, and what was to follow its next turn
 * never came.
 */
@Implements(ValueAnimator::class)
class Animations : ShadowValueAnimator() {
    /**
     * The ValueAnimator this shadow stands for, whose own setRepeatCount is called while frames
     * are paused.
     */
    @RealObject
    private lateinit var animator: ValueAnimator

    /**
     * With the choreographer paused, the real method runs, so INFINITE stays infinite. Otherwise
     * Robolectric's shadow caps the repeats, because its back-to-back frames would never end.
     */
    @Implementation
    override fun setRepeatCount(count: Int) =
        if (ShadowChoreographer.isPaused()) reflector(Original::class.java, animator).setRepeatCount(count) else super.setRepeatCount(count)

    @ForType(ValueAnimator::class)
    interface Original {
        @Direct
        fun setRepeatCount(count: Int)
    }
}
