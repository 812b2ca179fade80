/*
 * Helpers that drive a LottieAnimationView. One queues a follow-up animation that starts when the
 * current one repeats, one plays two animations back to back, and one loads an asset reference as
 * either an animation or an image and then plays it. The two chaining helpers work through
 * animator listeners that remove themselves on the first end. The follow-up helper attaches
 * nothing when the device has animations turned off.
 */
package au.com.mitenor.aglenergydev.view.util

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Build
import android.provider.Settings
import androidx.annotation.RawRes
import au.com.mitenor.aglenergydev.data.entity.common.AssetResource
import au.com.mitenor.aglenergydev.data.entity.components.item.AssetReference
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable

/**
 * On API 26 and up the platform flag decides. Below that, animations count as off when either the
 * animator duration scale or the transition scale in global settings is 0, and a missing setting
 * is read as 1.
 */
private fun areAnimationsEnabled(context: Context): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        ValueAnimator.areAnimatorsEnabled()
    } else {
        val scale1 = Settings.Global.getFloat(
            context.contentResolver,
            Settings.Global.ANIMATOR_DURATION_SCALE, 1f
        )
        val scale2 = Settings.Global.getFloat(
            context.contentResolver,
            Settings.Global.TRANSITION_ANIMATION_SCALE, 1f
        )
        scale1 != 0f && scale2 != 0f
    }
}

@Suppress("UnsafeCast")
fun LottieAnimationView.chainNextAnimation(
    @RawRes animationResource: Int,
    startAction: () -> Unit = {},
    endAction: () -> Unit = {},
) {
    val view = this
    // With animations off, no listener is attached and both callbacks run straight away, start
    // before end.
    if (areAnimationsEnabled(view.context)) {
        // The listener removes itself when the animation ends, so it fires its end action once.
        view.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                view.removeAnimatorListener(this)
                endAction.invoke()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            // The switch happens on the current animation's first repeat. The new resource
            // replaces it, and a repeatCount of 0 makes it play once, so its end then fires the
            // end action. If the current animation ends without repeating, the end action runs and
            // the new resource is never loaded.
            override fun onAnimationRepeat(animation: Animator) {
                view.setAnimation(animationResource)
                view.repeatCount = 0
                view.playAnimation()

                startAction.invoke()
            }
        })
    } else {
        startAction.invoke()
        endAction.invoke()
    }
}

@Suppress("UnsafeCast")
fun LottieAnimationView.chainTwoAnimation(
    @RawRes firstAnimationResource: Int,
    firstAnimationRepeatCount: Int,
    @RawRes secondAnimationResource: Int,
    secondAnimationRepeatCount: Int,
) {
    val view = this
    // The first animation is started before the listener is added. Its end, after
    // firstAnimationRepeatCount extra repeats, swaps in the second animation.
    view.setAnimation(firstAnimationResource)
    view.repeatCount = firstAnimationRepeatCount
    view.playAnimation()

    view.addAnimatorListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
        }

        // The listener detaches on the first end, so the second animation plays only its own repeats.
        override fun onAnimationEnd(animation: Animator) {
            view.removeAnimatorListener(this)
            view.setAnimation(secondAnimationResource)
            view.repeatCount = secondAnimationRepeatCount
            view.playAnimation()
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    })
}

/**
 * A null reference loads nothing, but playAnimation still runs on whatever the view already holds.
 */
fun LottieAnimationView.setAnimation(animationResource: AssetReference?) {
    animationResource?.let {
        when (it.kind) {
            AssetReference.Kind.ANIMATION -> {
                this.setAnimation(it.name.toDrawable())
                // The intro and wifi animations play once, and every other animation loops
                // forever.
                this.repeatCount = when (it.name) {
                    AssetResource.ANIM_INTRO,
                    AssetResource.ANIM_WIFI -> 0
                    else -> LottieDrawable.INFINITE
                }
            }
            // Image kinds are set as a plain image resource, and any other kind is ignored.
            AssetReference.Kind.IMAGE -> this.setImageResource(it.name.toDrawable())
            else -> Unit
        }
    }

    this.playAnimation()
}
