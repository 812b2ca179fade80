/*
 * Configures the Conductor screen change for meter reads. The shared tick element moves with
 * bounds and transform changes, while the rest of the screen fades in and out. Every method
 * ignores isPush, so pushing and popping animate alike.
 */
package au.com.mitenor.aglenergydev.view.meterread

import android.view.View
import android.view.ViewGroup
import androidx.transition.ChangeBounds
import androidx.transition.ChangeTransform
import androidx.transition.Fade
import androidx.transition.Transition
import androidx.transition.TransitionSet
import au.com.mitenor.aglenergydev.R
import com.bluelinelabs.conductor.changehandler.androidxtransition.SharedElementTransitionChangeHandler

class MeterReadChangeHandler : SharedElementTransitionChangeHandler() {

    override fun configureSharedElements(
        container: ViewGroup,
        from: View?,
        to: View?,
        isPush: Boolean
    ) {
        // The shared element is matched by the transition name held in this string resource, so
        // the views on both screens need that name.
        addSharedElement(
            container.context.getString(R.string.transition_ssmr_tick)
        )
    }

    override fun getEnterTransition(
        container: ViewGroup,
        from: View?,
        to: View?,
        isPush: Boolean
    ): Transition? {
        // The start delay is set on the whole set, so the 100 ms fade runs from 100 ms to 200 ms
        // after the change begins.
        return TransitionSet()
            .addTransition(
                Fade().setDuration(100)
                    .excludeTarget(R.id.success_icon, true)
            ).setStartDelay(100)
    }

    override fun getExitTransition(
        container: ViewGroup,
        from: View?,
        to: View?,
        isPush: Boolean
    ): Transition? {
        return Fade().excludeTarget(R.id.meter_read_loading_animation, true)
    }

    override fun getSharedElementTransition(
        container: ViewGroup,
        from: View?,
        to: View?,
        isPush: Boolean
    ): Transition? {
        // TransitionSet plays its children together by default, so size and transform change at
        // the same time.
        return TransitionSet()
            .addTransition(ChangeBounds())
            .addTransition(ChangeTransform())
    }
}
