package au.com.mitenor.aglenergydev.view.util

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.format.DateFormat
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import au.com.mitenor.aglenergydev.AglApp
import au.com.mitenor.aglenergydev.di.InstanceInjector
import au.com.mitenor.aglenergydev.di.SingletonInjector
import java.io.File
import timber.log.Timber

// Dimens

fun Context.dpToPx(dp: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.resources.displayMetrics)

/**
 * Truncates toward zero, so 1.5dp at density 1.0 gives 1px, not 2.
 */
fun Context.dpToPx(dp: Int): Int = dpToPx(dp.toFloat()).toInt()

// Resources

/**
 * Returns colour based on reference.
 */
fun Context.getColorCompat(@ColorRes id: Int) = ContextCompat.getColor(this, id)

/**
 * Converts a given integer dimen resource reference into an integer
 */
fun Context.intDimen(@DimenRes dimen: Int) = resources.getDimensionPixelSize(dimen)

/**
 * Returns true if the device is running in 24H mode (i.e. 18:00 rather than 6:00pm).
 */
fun Context.is24HourFormat(): Boolean = DateFormat.is24HourFormat(this)

/**
 * Returns a [LayoutInflater] from this context.
 */
val Context.layoutInflater: LayoutInflater
    get() {
        return LayoutInflater.from(this)
    }

/**
 * Returns a [LocalBroadcastManager] from this context.
 */
val Context.localBroadcastManager: LocalBroadcastManager
    get() {
        return LocalBroadcastManager.getInstance(applicationContext)
    }

/**
 * Returns a drawable based on a provided resource id attribute.
 */
fun Context.getDrawableFromAttrRes(@AttrRes resId: Int): Drawable? {
    // Index 0 in the typed array is the single attribute requested here.
    val typedArray = obtainStyledAttributes(intArrayOf(resId))
    return try {
        typedArray.getDrawable(0)
    } finally {
        // Recycled in finally so the typed array is returned even when reading the drawable
        // throws.
        typedArray.recycle()
    }
}

fun Context.getThemeColour(@AttrRes resId: Int, @ColorRes defaultColourRes: Int? = null): Int {
    val typedValue = TypedValue()
    val theme = this.theme
    theme.resolveAttribute(resId, typedValue, true)
    // A theme attribute may point at a colour resource or hold a literal colour; when resourceId
    // is 0, data is used instead.
    val colorRes = typedValue.resourceId
    val isLiteralColour = colorRes == 0 &&
        typedValue.type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT
    return try {
        if (isLiteralColour) typedValue.data else ContextCompat.getColor(this, colorRes)
    } catch (e: Resources.NotFoundException) {
        if (defaultColourRes == null) {
            // With no fallback given, a missing colour is rethrown rather than hidden.
            throw e
        }
        Timber.d(e, "Theme colour resource not found. Defaulting to provided colour resource.")
        ContextCompat.getColor(this, defaultColourRes)
    }
}

val Context.accessibility: Boolean
    get() {
        val displayMetrics = resources?.displayMetrics
        // True when the display density is above the stable device density, meaning display size
        // has been enlarged.
        val isZoomed = displayMetrics
            ?.let { it.densityDpi > DisplayMetrics.DENSITY_DEVICE_STABLE }
            ?: false
        return isZoomed ||
            resources?.configuration?.let {
                // Any font scale above 1 (for example 1.15) counts as an accessibility setting.
                it.fontScale > 1
            } ?: false
    }

val Context.singletonInjector: SingletonInjector
    get() {
        // Throws ClassCastException if the application is not AglApp.
        val app = applicationContext as AglApp
        return app.singletonInjector
    }

fun Context.getUri(file: File): Uri =
    FileProvider.getUriForFile(this, "$packageName.fileprovider", file)

/**
 * Allows a view to be inflated from a context.
 */
fun Context.inflate(
    @LayoutRes layoutResId: Int,
    container: ViewGroup? = null,
    attach: Boolean = false
): View = layoutInflater.inflate(layoutResId, container, attach)

fun Context.isScreenReaderOn(): Boolean {
    // Safe cast: a missing service yields false instead of throwing.
    val accessibilityManager = getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
    return accessibilityManager?.isTouchExplorationEnabled == true
}

inline fun <reified T> Context.getPrivatePreferences(): SharedPreferences {
    // Each type gets its own preferences file named by its simple class name; two types with the
    // same simple name share one file.
    val preferencesKey = T::class.java.simpleName
    return getSharedPreferences(preferencesKey, Context.MODE_PRIVATE)
}

val Context.instanceInjector: InstanceInjector
    get() {
        // A new InstanceInjector is built on every access, wrapping the shared SingletonInjector.
        return InstanceInjector(singletonInjector)
    }

/**
 * Converts scale-independent pixels, which follow the user's font size, to pixels; truncates
 * toward zero like [dpToPx].
 */
fun Context.spToPx(sp: Int): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), resources.displayMetrics).toInt()

// Function forms of the properties above, for callers that read them through a call. The JVM names
// keep them apart from the properties' getters.

@JvmName("accessibilityOf")
fun Context.getAccessibility(): Boolean = accessibility

@JvmName("layoutInflaterOf")
fun Context.getLayoutInflater(): LayoutInflater = layoutInflater

@JvmName("singletonInjectorOf")
fun Context.getSingletonInjector(): SingletonInjector = singletonInjector

@JvmName("instanceInjectorOf")
fun Context.getInstanceInjector(): InstanceInjector = instanceInjector
