/*
 * Keeps the callbacks that receive loading-state changes; callbacks can be added but the class
 * offers no removal, and callbacks exposes the live list read-only.
 */
package au.com.mitenor.aglenergydev.view.common.controller

class Behaviour {

    enum class ControllerState {
        LOADING_SHOWN,
        LOADING_HIDDEN
    }

    interface Callback {
        fun onStateChanged(newState: ControllerState)
    }

    private val mutableCallbacks = mutableListOf<Callback>()

    val callbacks: List<Callback>
        get() = mutableCallbacks

    fun addCallback(callback: Callback) {
        mutableCallbacks.add(callback)
    }

}
