/*
 * Turns any Throwable into a PresentableException for the UI, choosing title, message, icon and
 * retry flag by the throwable's type. The when branches are tested in order and the first matching
 * type wins; anything unmatched falls to a generic default. Text comes from the given Resources,
 * except for ApiException, which supplies its own title, message and retry flag.
 */
package au.com.mitenor.aglenergydev.view.common

import android.content.res.Resources
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.common.ApiException
import au.com.mitenor.aglenergydev.data.entity.common.AssetResource
import au.com.mitenor.aglenergydev.data.service.ConnectivityException
import au.com.mitenor.aglenergydev.view.usage.CurrentUsageErrorException
import java.net.SocketTimeoutException

internal object PresentableExceptionMapper {

    fun map(throwable: Throwable, resources: Resources): PresentableException =
        when (throwable) {
            is ApiException -> {
                // No cause is passed here, so the original ApiException is not attached to the
                // result.
                PresentableException(
                    title = throwable.title,
                    message = throwable.message,
                    icon = AssetResource.IC_GENERAL_ERROR,
                    enableRetry = throwable.enableRetry
                )
            }
            is ConnectivityException -> {
                PresentableException(
                    title = resources.getString(R.string.no_connection_message_dialog_title),
                    message = resources.getString(R.string.no_connection_message_dialog_body),
                    icon = AssetResource.IC_GENERAL_ERROR,
                    enableRetry = true,
                    cause = throwable
                )
            }
            is SocketTimeoutException -> { // More specific than an IOException
                // Uses the dog animation instead of the general error icon and always allows
                // retry.
                PresentableException(
                    title = resources.getString(R.string.timeout_message_dialog_title),
                    message = resources.getString(R.string.timeout_message_dialog_body),
                    icon = AssetResource.ANIM_DOG,
                    enableRetry = true,
                    cause = throwable
                )
            }
            is CurrentUsageErrorException -> {
                // Retry is turned off for this case, unlike the connectivity, timeout and default
                // branches.
                PresentableException(
                    title = resources.getString(R.string.current_usage_unavailable_message_dialog_title),
                    message = resources.getString(R.string.current_usage_unavailable_message_dialog_body),
                    icon = AssetResource.IC_GENERAL_ERROR,
                    enableRetry = false,
                    cause = throwable
                )
            }
            else -> {
                // Fallback for every other throwable, which is kept as the cause.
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
