/*
 * Provides a default logError that writes to Timber and reports the throwable to New Relic as a
 * handled exception.
 */
package au.com.mitenor.aglenergydev.util

import android.annotation.SuppressLint
import com.newrelic.agent.android.NewRelic
import timber.log.Timber

interface LogError {

    @SuppressLint("TimberExceptionLogging")
    fun logError(throwable: Throwable, message: String = "") {
        Timber.e(throwable, message)
        NewRelic.recordHandledException(
            throwable as? Exception
                ?: Exception(throwable).also { exception ->
                    exception.stackTrace = throwable.stackTrace
                }
        )
    }
}
