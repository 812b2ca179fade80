/*
 * Builds a Conductor transaction that slides vertically on both push and pop, so dismissing
 * reverses the way the controller appeared.
 */
package au.com.mitenor.aglenergydev.view.common.router

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler

object VerticalRouterTransaction {

    fun with(controller: Controller): RouterTransaction {
        return RouterTransaction.with(controller)
                .pushChangeHandler(VerticalChangeHandler())
                .popChangeHandler(VerticalChangeHandler())
    }
}
