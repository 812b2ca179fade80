/*
 * Builds a Conductor transaction that slides horizontally both when the controller is pushed and
 * when it is popped, so going back mirrors the entry animation.
 */
package au.com.mitenor.aglenergydev.view.common.router

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler

object HorizontalRouterTransaction {
    fun with(controller: Controller): RouterTransaction {
        return RouterTransaction.with(controller)
                .pushChangeHandler(HorizontalChangeHandler())
                .popChangeHandler(HorizontalChangeHandler())
    }
}
