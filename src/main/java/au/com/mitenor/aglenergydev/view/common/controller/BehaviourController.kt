/*
 * Base for Conductor controllers that owns one Behaviour and tells each registered callback, in
 * the order they were added, when loading is shown or hidden.
 */
package au.com.mitenor.aglenergydev.view.common.controller

import android.os.Bundle
import com.bluelinelabs.conductor.Controller

abstract class BehaviourController @JvmOverloads constructor(args: Bundle? = null) : Controller(args) {

    val behaviour = Behaviour()

    fun onShowLoading() {
        // A callback that throws stops the callbacks after it from being told.
        behaviour.callbacks.forEach {
            it.onStateChanged(Behaviour.ControllerState.LOADING_SHOWN)
        }
    }

    fun onHideLoading() {
        behaviour.callbacks.forEach {
            it.onStateChanged(Behaviour.ControllerState.LOADING_HIDDEN)
        }
    }

}
