/*
 * Builds a Conductor transaction that fades in when the controller is pushed and fades out again
 * when it is popped.
 */
package au.com.mitenor.aglenergydev.view.common.router

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler

object SignOutFadeRouterTransaction {

    fun with(controller: Controller): RouterTransaction {
        return RouterTransaction.with(controller)
            .pushChangeHandler(FadeChangeHandler())
            .popChangeHandler(FadeChangeHandler())
    }

}
