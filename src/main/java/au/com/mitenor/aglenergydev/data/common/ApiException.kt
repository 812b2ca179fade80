/*
 * Exception that carries an error code, a title, a message and a retry flag, with an optional
 * underlying cause.
 */
package au.com.mitenor.aglenergydev.data.common

data class ApiException(
    val code: String,
    val title: String,
    override val message: String?,
    val enableRetry: Boolean,
    override val cause: Throwable? = null
) : Exception(message, cause)
