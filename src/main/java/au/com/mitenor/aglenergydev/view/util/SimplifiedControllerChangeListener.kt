/*
 * Adapter for Conductor change listeners that forwards both change callbacks to three-argument
 * versions, dropping the container and the handler. The full-signature overrides are final, so
 * subclasses can override only the short forms.
 */
package au.com.mitenor.aglenergydev.view.util

import android.view.ViewGroup
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeHandler.ControllerChangeListener

abstract class SimplifiedControllerChangeListener : ControllerChangeListener {
    final override fun onChangeStarted(
        to: Controller?,
        from: Controller?,
        isPush: Boolean,
        container: ViewGroup,
        handler: ControllerChangeHandler
    ) {
        onChangeStarted(to, from, isPush)
    }

    final override fun onChangeCompleted(
        to: Controller?,
        from: Controller?,
        isPush: Boolean,
        container: ViewGroup,
        handler: ControllerChangeHandler
    ) {
        onChangeCompleted(to, from, isPush)
    }

    /**
     * Both short forms do nothing by default, so a subclass overrides only the one it needs.
     */
    @Suppress("UNUSED_PARAMETER")
    open fun onChangeStarted(
        to: Controller?,
        from: Controller?,
        isPush: Boolean
    ) {}

    @Suppress("UNUSED_PARAMETER")
    open fun onChangeCompleted(
        to: Controller?,
        from: Controller?,
        isPush: Boolean
    ) {}
}
