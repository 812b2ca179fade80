/*
 * Starts a monitoring backend and reports throwables with key-value attributes.
 */
package au.com.mitenor.aglenergydev.monitoring

import android.content.Context

interface Monitoring {

    fun start(context: Context)

    fun track(throwable: Throwable, attributes: Map<String, Any>)
}
