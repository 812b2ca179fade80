package au.com.mitenor.aglenergydev.view.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat
import androidx.core.view.drawToBitmap
import androidx.transition.Transition
import androidx.transition.TransitionManager
import au.com.mitenor.aglenergydev.R
import com.google.android.material.snackbar.Snackbar

// Finding views

/**
 * Typed [View.findViewById], the type taken from the receiving variable or the type argument.
 */
fun <T : View> View.findView(@IdRes id: Int): T = findViewById<T>(id)!!

/**
 * Inflates a layout with this group as its parent; with [attachToRoot] the result is this group,
 * otherwise the new view, left unattached.
 */
fun ViewGroup.inflate(@LayoutRes layoutResId: Int, attachToRoot: Boolean = false): View =
    context.inflate(layoutResId, this, attachToRoot)

// Dimens

fun View.dpToPx(dp: Int): Int = context.dpToPx(dp)

fun View.dpToPx(dp: Float): Float = context.dpToPx(dp)

fun View.spToPx(sp: Int): Int = context.spToPx(sp)

// Visibility

/**
 * Shows the view and moves the screen reader's focus onto it.
 */
fun View.showWithFocus() {
    visibility = View.VISIBLE
    // Visibility is set first, since a hidden view cannot take accessibility focus.
    requestAccessibilityFocus()
}

/**
 * Without an AccessibilityManager nothing happens.
 */
private fun View.requestAccessibilityFocus() {
    (context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager)
        ?.let { AccessibilityHelper(it).requestAccessibilityFocus(this) }
}

/**
 * Sets [value] as the text and shows the view; a null or empty value leaves the view with
 * [hiddenVisibility] instead.
 */
fun TextView.visibilityWithText(value: CharSequence?, hiddenVisibility: Int = View.GONE) {
    // A null value sets empty text, so stale text never shows when the view is made visible later.
    text = value
    visibility = if (value.isNullOrEmpty()) hiddenVisibility else View.VISIBLE
}

/**
 * As above for a string resource; a null resource hides the view.
 */
fun TextView.visibilityWithText(@StringRes value: Int?, hiddenVisibility: Int = View.GONE) =
    visibilityWithText(value?.let { context.getText(it) }, hiddenVisibility)

/**
 * Intersects when the two views' on-screen bounds overlap, whatever their parents.
 */
fun View.intersects(other: View): Boolean = Rect.intersects(screenBounds(), other.screenBounds())

private fun View.screenBounds(): Rect {
    // Holds the on-screen x and y of the top-left corner. Example: at (10, 20) with size 100x50,
    // the bounds are Rect(10, 20, 110, 70).
    val location = IntArray(2)
    getLocationOnScreen(location)
    return Rect(location[0], location[1], location[0] + width, location[1] + height)
}

/**
 * Draws the laid-out view into a new bitmap of its size.
 */
fun View.takeScreenshot(): Bitmap = drawToBitmap()

// Clicks

/**
 * Removes the click listener and, since setting a null listener still leaves the view clickable,
 * also makes it not clickable.
 */
fun View.removeOnClickListener() {
    setOnClickListener(null)
    isClickable = false
}

/**
 * Removes the touch, hover and long-click listeners, as a graph with no readings to scrub needs.
 */
fun View.removeScrubbingListeners() {
    setOnTouchListener(null)
    setOnHoverListener(null)
    setOnLongClickListener(null)
}

// Accessibility

fun View.setAsAccessibilityHeading() {
    ViewCompat.setAccessibilityHeading(this, true)
}

/**
 * Names what a click does for the screen reader ("double tap to [label]").
 */
fun View.setAccessibilityLabel(label: String) {
    // This replaces any accessibility delegate already set on the view.
    ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            // Reusing the ACTION_CLICK id changes only the text that is announced, not what a
            // click does.
            info.addAction(AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, label))
        }
    })
}

fun View.setAccessibilityLabel(@StringRes label: Int) = setAccessibilityLabel(context.getString(label))

// Keyboard

fun View.showKeyboard() {
    // showSoftInput acts on the focused view, so focus is requested first.
    requestFocus()
    ContextCompat.getSystemService(context, InputMethodManager::class.java)
        ?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun View.hideKeyboard() {
    ContextCompat.getSystemService(context, InputMethodManager::class.java)
        ?.hideSoftInputFromWindow(windowToken, 0)
}

// Transitions

/**
 * Animates the changes made to this group's children after the call.
 */
fun ViewGroup.beginTransition(transition: Transition) {
    // Must be called before the changes are made. Changes made earlier are not animated.
    TransitionManager.beginDelayedTransition(this, transition)
}

/**
 * Ends any transition running on this group, so later changes are not animated over.
 */
fun ViewGroup.endTransitions() {
    TransitionManager.endTransitions(this)
}

// Snackbar

/**
 * Shows a snackbar on this view. With [actionTitle] it has an action button that runs [action] and
 * dismisses it; without one, a [dismissable] snackbar gets a plain dismiss button. [lightMode]
 * draws it white with dark text for dark screens.
 */
fun View.showSnackbar(
    @StringRes message: Int,
    duration: Int = Snackbar.LENGTH_LONG,
    @StringRes actionTitle: Int? = null,
    lightMode: Boolean = false,
    dismissable: Boolean = false,
    action: (() -> Unit)? = null
): Snackbar {
    val snackbar = Snackbar.make(this, message, duration)
    when {
        // With an actionTitle, dismissable is ignored. A null action leaves a button that only
        // dismisses.
        actionTitle != null -> snackbar.setAction(actionTitle) { action?.invoke() }
        dismissable -> snackbar.setAction(R.string.alert_dialog_dismiss_text) { snackbar.dismiss() }
    }
    if (lightMode) {
        snackbar.view.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        snackbar.setTextColor(ContextCompat.getColor(context, R.color.black))
        snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.ocean_blue))
    }
    snackbar.show()
    // The screen reader is moved to the snackbar so its message is read out.
    snackbar.view.requestAccessibilityFocus()
    // Returned so the caller can dismiss it early or add callbacks.
    return snackbar
}

// Spans

/**
 * Shows [source] with the annotations named in [spans] as links in the [resourceColor] colour,
 * each calling [onClickCustomSpan] with its name when tapped.
 */
fun TextView.applyThemedCustomSpanWithClickListener(
    source: Spanned,
    @ColorRes resourceColor: Int,
    spans: Array<String>,
    onClickCustomSpan: (String) -> Unit
) {
    text = source.toThemedCustomSpanWithClickListener(
        ContextCompat.getColor(context, resourceColor),
        spans,
        onClickCustomSpan
    )
    // Without LinkMovementMethod the clickable spans receive no taps.
    movementMethod = LinkMovementMethod.getInstance()
}

/**
 * The same for a single annotation name.
 */
fun TextView.applyThemedCustomSpanWithClickListener(
    source: Spanned,
    @ColorRes resourceColor: Int,
    span: String,
    onClickCustomSpan: (String) -> Unit
) = applyThemedCustomSpanWithClickListener(source, resourceColor, arrayOf(span), onClickCustomSpan)

/**
 * Shows [text] with its URL links, as from HTML <a href>, drawn in the theme's accent colour and
 * opened when tapped.
 */
fun TextView.applyThemedUrlSpan(text: Spanned) {
    val linkColour = context.getThemeColour(R.attr.colorAccent)
    // A copy, so the spans can be swapped without touching the source.
    val spannable = SpannableString(text)
    // getSpans returns an array, so removing spans inside the loop is fine.
    spannable.getSpans(0, spannable.length, URLSpan::class.java).forEach { urlSpan ->
        val start = spannable.getSpanStart(urlSpan)
        val end = spannable.getSpanEnd(urlSpan)
        val flags = spannable.getSpanFlags(urlSpan)
        // Start, end and flags are read before removal, because a removed span no longer has a
        // range.
        spannable.removeSpan(urlSpan)
        spannable.setSpan(ThemedUrlSpan(urlSpan.url, linkColour), start, end, flags)
    }
    this.text = spannable
    movementMethod = LinkMovementMethod.getInstance()
}
