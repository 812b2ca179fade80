/*
 * Holds coroutine dispatchers shared across the process that callers may reassign. Each reset
 * method restores one of them to its Dispatchers counterpart.
 */
package au.com.mitenor.aglenergydev.util

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object DispatcherProvider {
    var main: CoroutineDispatcher = Dispatchers.Main
    var io: CoroutineDispatcher = Dispatchers.IO
    var Default: CoroutineDispatcher = Dispatchers.Default

    fun resetDefault() {
        Default = Dispatchers.Default
    }

    fun resetIO() {
        io = Dispatchers.IO
    }

    fun resetMain() {
        main = Dispatchers.Main
    }
}
