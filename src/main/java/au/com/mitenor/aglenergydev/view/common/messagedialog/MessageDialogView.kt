/*
 * A scrollable dialog body that shows an optional title, body text, Lottie animation and row of
 * action buttons. Callers and subclasses use show, which sets colours with defaults, shows or
 * hides the animation and the button area depending on whether their inputs are null, and rebuilds
 * the buttons. Each button click hands that button's Action to one shared consumer. Button views
 * are recreated on every call. Primary buttons take a style the caller can override, while all
 * other kinds use a fixed secondary style.
 */
package au.com.mitenor.aglenergydev.view.common.messagedialog

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StyleRes
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.entity.components.item.ActionButton
import au.com.mitenor.aglenergydev.data.entity.components.item.AssetReference
import au.com.mitenor.aglenergydev.data.entity.data.Action
import au.com.mitenor.aglenergydev.view.util.dpToPx
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.getColorCompat
import au.com.mitenor.aglenergydev.view.util.setAnimation
import au.com.mitenor.aglenergydev.view.util.visibilityWithText
import com.airbnb.lottie.LottieAnimationView

open class MessageDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ScrollView(context, attrs) {

    private val txtTitle: TextView
    private val txtBody: TextView
    private val animationView: LottieAnimationView
    private val buttonContainer: LinearLayout

    init {
        val view = inflate(context, R.layout.layout_message_dialog, this)
        txtTitle = view.findView(R.id.message_dialog_title)
        txtBody = view.findView(R.id.message_dialog_body)
        animationView = view.findView(R.id.message_dialog_animation_view)
        buttonContainer = view.findView(R.id.message_dialog_button_container)
        // Lets the inflated content stretch to the full height of the scroll view when it is
        // shorter than the viewport.
        isFillViewport = true
    }

    private fun addButtons(
        actionButtons: List<ActionButton>?,
        consumer: ((Action) -> Unit)?,
        @StyleRes primaryButtonStyle: Int
    ) {
        if (actionButtons.isNullOrEmpty()) {
            buttonContainer.isVisible = false

            // Add in more space below the body if no buttons are present
            txtBody.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                // Nothing in the other branch restores this margin, so it stays at 24dp on later
                // calls that do add buttons.
                bottomMargin = dpToPx(24)
            }
        } else {
            buttonContainer.isVisible = true
            // Drops buttons from an earlier show call so that repeated calls do not stack them.
            buttonContainer.removeAllViews()

            actionButtons
                .map { createButtonView(it, consumer, primaryButtonStyle) }
                .forEach { buttonContainer.addView(it) }
        }
    }

    private fun createButtonView(
        actionButton: ActionButton,
        consumer: ((Action) -> Unit)?,
        @StyleRes primaryButtonStyle: Int
    ): Button {
        // Only PRIMARY buttons use the passed style, which show defaults to Button_Primary; every
        // other kind gets Button_Secondary.
        val buttonStyle = if (actionButton.kind == ActionButton.Kind.PRIMARY)
            primaryButtonStyle
        else
            R.style.Button_Secondary

        // The same style resource serves as the theme overlay and as the default style attribute,
        // so both the theme and the attributes come from it.
        val button = Button(
            ContextThemeWrapper(context, buttonStyle),
            null,
            buttonStyle
        )
        button.text = actionButton.text
        // With a null consumer the button stays clickable but a click does nothing.
        button.setOnClickListener { consumer?.invoke(actionButton.action) }
        return button
    }

    private fun setIcon(icon: AssetReference?) {
        if (icon != null) {
            animationView.isVisible = true
            animationView.setAnimation(icon)
        } else {
            animationView.isVisible = false
        }
    }

    /**
     * Every parameter is optional. A null icon hides the animation, and null or empty
     * actionButtons hide the button container. A null colour or style falls back to white, black,
     * grey or Button_Primary.
     */
    fun show(
        title: String? = null,
        body: String? = null,
        icon: AssetReference? = null,
        actionButtons: List<ActionButton>? = null,
        onActionSelected: ((Action) -> Unit)? = null,
        @ColorRes backgroundColor: Int? = null,
        @ColorRes titleTextColor: Int? = null,
        @ColorRes bodyTextColor: Int? = null,
        @StyleRes primaryButtonStyle: Int? = null
    ) {
        setBackgroundColor(
            context.getColorCompat(backgroundColor ?: R.color.white)
        )

        txtTitle.visibilityWithText(title)
        txtTitle.setTextColor(
            context.getColorCompat(titleTextColor ?: R.color.black)
        )

        txtBody.visibilityWithText(body)
        txtBody.setTextColor(
            context.getColorCompat(bodyTextColor ?: R.color.grey_5)
        )

        setIcon(icon)
        addButtons(actionButtons, onActionSelected, primaryButtonStyle ?: R.style.Button_Primary)

        // Only ever sets the view visible; hiding it again is left to the caller.
        isVisible = true
    }

    companion object {
        @JvmStatic
        fun onActionButtonClick(consumer: ((Action) -> Unit)?, actionButton: ActionButton, view: View) {
            consumer?.invoke(actionButton.action)
        }
    }
}
