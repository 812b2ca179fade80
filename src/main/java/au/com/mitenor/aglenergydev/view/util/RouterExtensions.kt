/*
 * Query and push helpers for a Conductor Router. All of them read its backstack, where the first
 * entry is the root and the last is the current screen.
 */
package au.com.mitenor.aglenergydev.view.util

import au.com.mitenor.aglenergydev.view.common.router.HorizontalRouterTransaction
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction

fun <T : Controller> Router.contains(clazz: Class<T>): Boolean {
    backstack.forEach {
        // Only the exact class matches, so a subclass of clazz returns false.
        if (it.controller.javaClass == clazz) {
            return true
        }
    }
    return false
}

fun Router.currentController(): Controller? {
    return currentTransaction()?.controller
}

fun Router.currentTransaction(): RouterTransaction? {
    return backstack.lastOrNull()
}

fun Router.navigateToController(destination: Controller) {
    val transaction = HorizontalRouterTransaction.with(destination)
    pushController(transaction)
}

/**
 * If a transaction with this tag is already in the backstack, it is moved to the top without
 * creating a new controller. The instantiation block runs only when no tag matches, and with
 * duplicate tags only the first one found is moved.
 */
fun Router.pushControllerWithTag(tag: String, instantiationBlock: () -> Controller) {
    val transactions = backstack

    val index = transactions.indexOfFirst { tag == it.tag() }

    if (index != -1) {
        val transaction = transactions.removeAt(index)

        transactions.add(transaction)

        setBackstack(transactions, null)
    } else {
        pushController(RouterTransaction.with(instantiationBlock()).tag(tag))
    }
}

fun Router.rootController(): Controller? {
    return rootTransaction()?.controller
}

fun Router.rootTransaction(): RouterTransaction? {
    return backstack.firstOrNull()
}
