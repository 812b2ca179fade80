package au.com.mitenor.aglenergydev.util

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

private object MonitoredLaunchLogger : LogError

/**
 * Launches [block] so that a failure in it, or in a coroutine it starts, is logged and monitored
 * instead of crashing the app or cancelling this scope, which presenters reuse for their next
 * jobs. Cancellation is passed on untouched.
 */
fun CoroutineScope.launchMonitored(block: suspend CoroutineScope.() -> Unit): Job =
    launch {
        try {
            // coroutineScope waits for every child and rethrows a child's failure here, so those
            // failures are caught too.
            coroutineScope(block)
        } catch (e: CancellationException) {
            // This is rethrown so that cancelling the scope still ends this job and is never
            // logged as an error.
            throw e
        } catch (e: Throwable) {
            MonitoredLaunchLogger.logError(e)
        }
    }
