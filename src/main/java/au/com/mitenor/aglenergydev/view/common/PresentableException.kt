/*
 * Error carrying a title, message, icon and retry flag for showing to the user, with an optional
 * cause.
 */
package au.com.mitenor.aglenergydev.view.common

import au.com.mitenor.aglenergydev.data.entity.common.AssetResource

data class PresentableException(
    val title: String,
    override val message: String?,
    val icon: AssetResource,
    val enableRetry: Boolean,
    override val cause: Throwable? = null,
) : Exception(message, cause)
