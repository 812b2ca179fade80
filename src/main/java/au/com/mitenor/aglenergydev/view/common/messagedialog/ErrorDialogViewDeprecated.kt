/*
 * Maps any Throwable to a presentable title, message, icon and retry flag, then shows them through
 * the MessageDialogView base. When retry is allowed, one primary button labelled from a string
 * resource is added and its click calls onRetry. Otherwise no buttons are passed, so the base view
 * hides its button area. In both cases an overrideAsset replaces the icon taken from the mapped
 * exception, and the colour and style arguments are passed on unchanged.
 */
package au.com.mitenor.aglenergydev.view.common.messagedialog

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.ColorRes
import androidx.annotation.StyleRes
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.entity.components.item.ActionButton
import au.com.mitenor.aglenergydev.data.entity.components.item.AssetReference
import au.com.mitenor.aglenergydev.data.entity.data.Action
import au.com.mitenor.aglenergydev.view.common.PresentableExceptionMapperDeprecated

@Deprecated("Use ErrorDialogView.kt to follow a more simple class that matches our new standard UI error style")
class ErrorDialogViewDeprecated @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : MessageDialogView(context, attrs) {

    fun showError(
        cause: Throwable? = null,
        overrideAsset: AssetReference? = null,
        @ColorRes backgroundColor: Int? = null,
        @ColorRes titleTextColor: Int? = null,
        @ColorRes bodyTextColor: Int? = null,
        @StyleRes primaryButtonStyle: Int? = null,
        onRetry: () -> Unit
    ) {
        // A null cause becomes a plain Exception so the mapper still has an exception to map.
        val ex = cause ?: Exception()
        val pe = PresentableExceptionMapperDeprecated.map(ex, resources!!)

        if (pe.enableRetry) {
            // The button carries a REFRESH action, but the consumer lambda ignores the action it
            // receives and calls onRetry for any click.
            show(
                pe.title,
                pe.message,
                overrideAsset ?: AssetReference(AssetReference.Kind.ANIMATION, pe.icon),
                listOf(
                    ActionButton(
                        ActionButton.Kind.PRIMARY,
                        resources!!.getString(R.string.retry_option_button_text),
                        Action(Action.Kind.REFRESH)
                    )
                ),
                { onRetry() },
                backgroundColor, titleTextColor, bodyTextColor, primaryButtonStyle
            )
        } else {
            // Null buttons and a null consumer make the base view hide the button container and
            // add extra space below the body.
            show(
                pe.title,
                pe.message,
                overrideAsset ?: AssetReference(AssetReference.Kind.ANIMATION, pe.icon),
                null, null,
                backgroundColor, titleTextColor, bodyTextColor, primaryButtonStyle
            )
        }
    }

}
