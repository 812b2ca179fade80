package au.com.mitenor.aglenergydev.view.overview

import android.animation.Animator

// Restarts the animation whenever it ends, so it loops
internal class LoopingAnimatorListener : Animator.AnimatorListener {

    override fun onAnimationStart(animator: Animator) {

    }

    override fun onAnimationCancel(animator: Animator) {

    }

    /**
     * Restarting here loops the animation forever. cancel() also ends up here, so the only way to
     * stop it is to remove this listener first.
     */
    override fun onAnimationEnd(animator: Animator) {
        animator.start()
    }

    override fun onAnimationRepeat(animator: Animator) {

    }
}
