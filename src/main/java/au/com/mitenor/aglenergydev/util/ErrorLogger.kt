/*
 * Sends a throwable to monitoring with request details, raises an analytics state event for
 * unauthorized and offline failures, and logs it to Timber. track copies the caller's attributes,
 * then adds the route and correlation id taken from the first HttpException in the cause chain. It
 * then calls monitoring, the analytics helper and Timber in that order.
 */
package au.com.mitenor.aglenergydev.util

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.service.ConnectivityException
import au.com.mitenor.aglenergydev.monitoring.Monitoring
import java.net.SocketTimeoutException
import okhttp3.Request
import retrofit2.HttpException
import timber.log.Timber

open class ErrorLogger(private val monitoring: Monitoring, private val analytics: Analytics) {
    /**
     * Searches this throwable and all its causes, so an HttpException wrapped by another exception
     * still supplies its request; a null receiver yields null.
     */
    private fun Throwable?.getRequest(): Request? =
        generateSequence(this) { it.cause }
            .filterIsInstance<HttpException>()
            .firstOrNull()
            ?.response()?.raw()?.request

    private fun Throwable.trackGlobalAnalyticEvent() {
        val trackEventName = when (this) {
            is HttpException -> {
                // Among HTTP errors only a 401 is tracked; other codes send no event.
                if (code() == 401) UNAUTHORIZED_EVENT else null
            }

            is ConnectivityException,
            is SocketTimeoutException -> OFFLINE_ERROR_EVENT

            else -> null
        }

        trackEventName?.let {
            analytics.track(
                AnalyticsData(
                    AnalyticsKind.STATE,
                    it,
                    message?.let { message -> mapOf("error" to message) }
                )
            )
        }
    }

    open fun track(error: Throwable, attributes: Map<String, Any> = emptyMap()) = error.run {
        val map = attributes.toMutableMap()
        getRequest()?.let {
            map["route"] = "${it.method} ${it.url}"
            it.header("Correlation-Id")?.let { id -> map["correlationId"] = id }
        }
        monitoring.track(this, map)
        trackGlobalAnalyticEvent()
        // Logs the caller's attributes, without the route and correlation id added to map.
        Timber.e(this, "Error with attributes: $attributes")
    }
    companion object {
        private const val UNAUTHORIZED_EVENT = "app:app-unauthorized-screen"
        private const val OFFLINE_ERROR_EVENT = "app:app-offline-error-screen"
    }
}
