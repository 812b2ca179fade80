package au.com.mitenor.aglenergydev.view.common

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import androidx.annotation.FloatRange
import androidx.transition.TransitionValues
import androidx.transition.Visibility

private const val PROPERTY_SCALE_X = "scale:scalex"

private const val PROPERTY_SCALE_Y = "scale:scaley"

/**
 * A simple transition that captures View [View.scaleX] and [View.scaleY] properties and
 * animates them toward the end of the transition. This makes for a simple
 * scale effect when a view becomes added to the hierarchy, removed from it, or simply changes
 * visibility.
 */
class Scale
/**
 * Each disappear scale is a fraction of the view's own scale, not an absolute value.
 */
constructor(
    @FloatRange(from = 0.0, to = 1.0) private val disappearScaleX: Float = 0.0f,
    @FloatRange(from = 0.0, to = 1.0) private val disappearScaleY: Float = 0.0f
) : Visibility() {

    private fun createAnimation(
        view: View,
        startScaleX: Float,
        endScaleX: Float,
        startScaleY: Float,
        endScaleY: Float,
        values: TransitionValues?
    ): Animator {
        val initialScaleX = view.scaleX
        val initialScaleY = view.scaleY
        // Targets are relative to the view's current scale: with scaleX 2.0 and a target of 0.5,
        // the view ends at 1.0.
        val endScaleX = endScaleX * initialScaleX
        val endScaleY = endScaleY * initialScaleY

        val savedScaleX = values?.values?.get(PROPERTY_SCALE_X) as Float?
        val savedScaleY = values?.values?.get(PROPERTY_SCALE_Y) as Float?

        val actualStartScaleX: Float = if (savedScaleX != null && savedScaleX != initialScaleX) {
            savedScaleX
        } else {
            startScaleX * initialScaleX
        }
        val actualStartScaleY: Float = if (savedScaleY != null && savedScaleY != initialScaleY) {
            savedScaleY
        } else {
            startScaleY * initialScaleY
        }
        // Set before the animator starts so the first frame does not flash the old scale.
        view.scaleX = actualStartScaleX
        view.scaleY = actualStartScaleY
        val animatorX = ObjectAnimator.ofFloat(view, View.SCALE_X, actualStartScaleX, endScaleX)
        val animatorY = ObjectAnimator.ofFloat(view, View.SCALE_Y, actualStartScaleY, endScaleY)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animatorX, animatorY)
        animatorSet.addListener(
            object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    // The original scale is restored on end so a view that is reused, or made
                    // visible again, is not left shrunk; on cancel it is not restored.
                    view.scaleX = initialScaleX
                    view.scaleY = initialScaleY
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            }
        )
        return animatorSet
    }

    /**
     * Captures the current scaleX and scaleY from the start state to be able to animate
     * value in case they differ from the ones in the end state.
     * @param transitionValues a TransitionValues containing the start state of the View
     */
    override fun captureStartValues(transitionValues: TransitionValues) {
        // The base Visibility values are kept, and scale is added under keys of its own.
        super.captureStartValues(transitionValues)
        transitionValues.values[PROPERTY_SCALE_X] = transitionValues.view.scaleX
        transitionValues.values[PROPERTY_SCALE_Y] = transitionValues.view.scaleY
    }

    /**
     * Animates the view from [disappearScaleX] to 1.0 and from [disappearScaleY] to 1.0.
     * @param sceneRoot the parent ViewGroup of the scene being used when playing this Transition.
     * @param view      the View to be affected by the scale.
     * @param startValues the TransitionValues storing the View properties before the View scale
     * @param endValues the TransitionValues storing the View properties after the View scale
     * @return Animator that scales the view.
     */
    override fun onAppear(
        sceneRoot: ViewGroup,
        view: View,
        startValues: TransitionValues?,
        endValues: TransitionValues
    ): Animator {
        // Appearing grows from the disappear fraction up to the full scale of the view.
        return createAnimation(
            view, disappearScaleX, 1.0f, disappearScaleY, 1.0f, startValues
        )
    }

    /**
     * Animates the view from 1.0 to [disappearScaleX] and from 1.0 to [disappearScaleY].
     * @param sceneRoot the parent ViewGroup of the scene being used when playing this Transition.
     * @param view      the View to be affected by the scale.
     * @param startValues the TransitionValues storing the View properties before the View scale
     * @param endValues the TransitionValues storing the View properties after the View scale
     * @return Animator that scales the view.
     */
    override fun onDisappear(
        sceneRoot: ViewGroup,
        view: View,
        startValues: TransitionValues,
        endValues: TransitionValues?
    ): Animator {
        // Disappearing shrinks from the full scale down to the disappear fraction.
        return createAnimation(
            view, 1.0f, disappearScaleX, 1.0f, disappearScaleY, startValues
        )
    }

}
