/*
 * Switches one Lottie view between three states: a one-shot error animation, a chained intro into
 * a repeating spinner, and a static icon. Each call first stops the current animation and removes
 * its animator listeners, so nothing from the previous state carries over.
 */
package au.com.mitenor.aglenergydev.view.common

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.view.util.chainTwoAnimation
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable

internal class InlineLoadingAnimationManager(
    private val animationView: LottieAnimationView,
) {

    fun animateError() {
        animationView.apply {
            // Inside apply this calls the view's own clearAnimation, not this class's method.
            clearAnimation()
            removeAllAnimatorListeners()
            setAnimation(R.raw.anim_bill_pdf_loading_to_fail)
            repeatCount = 0
            playAnimation()
        }
    }

    fun animateLoading() {
        animationView.apply {
            clearAnimation()
            removeAllAnimatorListeners()
            chainTwoAnimation(
                R.raw.anim_bill_pdf_static_to_loading,
                0,
                R.raw.anim_bill_pdf_spinner_loop,
                LottieDrawable.INFINITE,
            )
        }
    }

    fun clearAnimation() {
        animationView.apply {
            clearAnimation()
            removeAllAnimatorListeners()
            setAnimation(R.raw.anim_bill_pdf_static_icon)
        }
    }

}
