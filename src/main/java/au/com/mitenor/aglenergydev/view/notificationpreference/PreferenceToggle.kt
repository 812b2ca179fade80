/*
 * A clickable row with a title, description, optional icon and a Switch, filled from styled XML
 * attributes at inflation. One callback set through setOnToggleChanged hears switch changes, but
 * not those made by setChecked. That includes the uncheck done by setEnabled(false), because
 * setChecked clears the userInteraction flag first. Tapping anywhere on the row clicks the switch.
 */
package au.com.mitenor.aglenergydev.view.notificationpreference

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.view.util.findView

private typealias OnSettingChanged = (Boolean) -> Unit

public class PreferenceToggle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var isChecked = false

    // Switch will get set by resetting the state, only a human touch should trigger events
    private var userInteraction = true

    private val title: TextView
    private val description: TextView
    private val icon: ImageView
    private val toggleSwitch: Switch

    init {
        View.inflate(context, R.layout.view_preference_toggle, this)

        val array = context.obtainStyledAttributes(attrs, R.styleable.PreferenceToggle)

        title = findView<TextView>(R.id.toggle_title).apply {
            text = array.getString(2)
        }

        description = findView<TextView>(R.id.toggle_description).apply {
            text = array.getString(0)
        }

        icon = findView<ImageView>(R.id.toggle_icon).apply {
            // 0 is the default passed here, so when the attribute is unset no drawable is created.
            val iconId = array.getResourceId(1, 0)
            if (iconId != 0) {
                setImageDrawable(VectorDrawableCompat.create(resources, iconId, null))
            }
        }

        toggleSwitch = findView(R.id.toggle_switch)

        array.recycle()

        isFocusable = true
        // A row tap toggles the switch while userInteraction is true, so it reaches the callback.
        setOnClickListener { toggleSwitch.performClick() }
        addRipple()
    }

    /**
     * Resolves the theme's selectableItemBackground and sets its resource id as this view's
     * background for touch feedback.
     */
    private fun View.addRipple() {
        TypedValue().apply {
            context.theme.resolveAttribute(android.R.attr.selectableItemBackground, this, true)
            setBackgroundResource(resourceId)
        }
    }

    public fun isChecked(): Boolean {
        return toggleSwitch.isChecked
    }

    public fun setChecked(value: Boolean) {
        // Switch notifies its checked-change listener synchronously, so clearing the flag around
        // the assignment keeps programmatic changes from reaching the callback.
        userInteraction = false

        toggleSwitch.isChecked = value

        userInteraction = true

        isChecked = value
    }

    public fun setDescription(@StringRes stringResId: Int) {
        description.setText(stringResId)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        toggleSwitch.isEnabled = enabled

        if (!enabled) {
            // A disabled toggle is always shown unchecked
            setChecked(false)
        }
    }

    public fun setOnToggleChanged(func: OnSettingChanged) {
        // Replaces any earlier listener; only the latest callback is notified.
        toggleSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (userInteraction) {
                func(isChecked)
            }
        }
    }
}
