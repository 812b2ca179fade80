/*
 * Older variant of PresentableExceptionMapper with the same branch order and retry rules. It uses
 * animated icons and separate deprecated strings for the connectivity and current-usage cases.
 * Branches are tested in order, so a throwable matching several types takes the first.
 */
package au.com.mitenor.aglenergydev.view.common

import android.content.res.Resources
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.common.ApiException
import au.com.mitenor.aglenergydev.data.entity.common.AssetResource
import au.com.mitenor.aglenergydev.data.service.ConnectivityException
import au.com.mitenor.aglenergydev.view.usage.CurrentUsageErrorException
import java.net.SocketTimeoutException

/**
 * Kotlin flags uses of this object as deprecated, pointing callers to the newer mapper.
 */
@Deprecated("Use PresentableExceptionMapper.kt to follow our new standard UI error content")
internal object PresentableExceptionMapperDeprecated {

    fun map(throwable: Throwable, resources: Resources): PresentableException =
        when (throwable) {
            is ApiException -> {
                // ApiException keeps its own title, message and retry flag and is shown with the
                // user animation. It is not attached as the cause.
                PresentableException(
                    title = throwable.title,
                    message = throwable.message,
                    icon = AssetResource.ANIM_USER,
                    enableRetry = throwable.enableRetry
                )
            }
            is ConnectivityException -> {
                // Uses the wifi animation and the deprecated no-connection strings; retry stays
                // enabled.
                PresentableException(
                    title = resources.getString(R.string.no_connection_message_dialog_title_deprecated),
                    message = resources.getString(R.string.no_connection_message_dialog_body_deprecated),
                    icon = AssetResource.ANIM_WIFI,
                    enableRetry = true,
                    cause = throwable
                )
            }
            is SocketTimeoutException -> { // More specific than an IOException
                // Timeout handling matches the newer mapper exactly.
                PresentableException(
                    title = resources.getString(R.string.timeout_message_dialog_title),
                    message = resources.getString(R.string.timeout_message_dialog_body),
                    icon = AssetResource.ANIM_DOG,
                    enableRetry = true,
                    cause = throwable
                )
            }
            is CurrentUsageErrorException -> {
                // Same as the newer mapper except for the user animation and the deprecated
                // strings; retry stays off.
                PresentableException(
                    title = resources.getString(R.string.current_usage_unavailable_message_dialog_title_deprecated),
                    message = resources.getString(R.string.current_usage_unavailable_message_dialog_body_deprecated),
                    icon = AssetResource.ANIM_USER,
                    enableRetry = false,
                    cause = throwable
                )
            }
            else -> {
                // Fallback for all other throwables, identical to the newer mapper's default.
                PresentableException(
                    title = resources.getString(R.string.default_message_dialog_title),
                    message = resources.getString(R.string.default_message_dialog_body),
                    icon = AssetResource.ANIM_USER,
                    enableRetry = true,
                    cause = throwable
                )
            }
        }

}
