/*
 * A card view that shows a PresentableException as a title, body, image and optional retry button.
 * The layout is inflated once in init and its child views are kept in fields. showError fills them
 * again on each call, using a white background, a black title and a grey body when no colour is
 * given. When no image is given, it builds an animation asset from the exception's icon.
 */
package au.com.mitenor.aglenergydev.view.common.messagedialog

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.cardview.widget.CardView
import androidx.core.view.isVisible
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.entity.components.item.AssetReference
import au.com.mitenor.aglenergydev.view.common.PresentableException
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.getColorCompat
import au.com.mitenor.aglenergydev.view.util.toDrawable
import au.com.mitenor.aglenergydev.view.util.visibilityWithText

class ErrorDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : CardView(context, attrs) {

    private val txtTitle: TextView
    private val txtBody: TextView
    private val retryButton: Button
    private val imageView: ImageView

    init {
        val view = inflate(context, R.layout.layout_error_dialog, this)
        txtTitle = view.findView(R.id.error_dialog_title)
        txtBody = view.findView(R.id.error_dialog_body)
        retryButton = view.findView(R.id.error_dialog_button)
        imageView = view.findView(R.id.error_dialog_image)
    }

    fun showError(
        cause: PresentableException,
        imageAsset: AssetReference? = null,
        @ColorRes backgroundColor: Int? = null,
        @ColorRes titleTextColor: Int? = null,
        @ColorRes bodyTextColor: Int? = null,
        onRetry: (() -> Unit)? = null
    ) {
        setBackgroundColor(
            context.getColorCompat(backgroundColor ?: R.color.white)
        )

        txtTitle.visibilityWithText(cause.title)
        txtTitle.setTextColor(
            context.getColorCompat(titleTextColor ?: R.color.black)
        )

        txtBody.visibilityWithText(cause.message)
        txtBody.setTextColor(
            context.getColorCompat(bodyTextColor ?: R.color.grey_5)
        )

        // Only the asset's name is used below, turned into a drawable id, so Kind has no effect on
        // what this view shows.
        val asset = imageAsset ?: AssetReference(
            AssetReference.Kind.ANIMATION,
            cause.icon
        )

        imageView.setImageResource(
            asset.name.toDrawable()
        )

        // A null onRetry leaves any listener from an earlier call in place and does not change the
        // button's enabled or clickable state.
        if (onRetry != null) {
            retryButton.isEnabled = true
            retryButton.isClickable = true
            retryButton.setOnClickListener { onRetry() }
        }

        // Visibility comes only from the exception, so the button can show with no handler set, or
        // hold a handler while hidden.
        retryButton.isVisible = cause.enableRetry

        isVisible = true
    }
}
