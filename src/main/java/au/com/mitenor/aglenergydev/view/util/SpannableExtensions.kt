package au.com.mitenor.aglenergydev.view.util

import android.text.Annotation
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import androidx.annotation.ColorInt

/**
 * Replaces <annotation key="arg">0</annotation> tags of a spannable string with provided arguments.
 */
fun Spannable.applyArgAnnotations(vararg args: String): Spanned {
    val builder = SpannableStringBuilder(this)
    // Spans are fetched once before any replacement, and each one's bounds are reread when it is
    // replaced.
    val spans = builder.getSpans(0, builder.length, Annotation::class.java)
    spans.forEach { annotation ->
        if (annotation.key == "arg") {
            // The annotated text must be a valid argument index; a non-number or out-of-range
            // index throws.
            val index = annotation.value.toInt()
            builder.replace(builder.getSpanStart(annotation), builder.getSpanEnd(annotation), args[index])
        }
    }
    return SpannedString.valueOf(builder)
}

/**
 * Makes the text of each <annotation NAME="">…</annotation> tag whose NAME is one of
 * [linkTextAnnotations] a link drawn in [linkColour]; tapping it calls [onClick] with that NAME.
 * Other annotations and the rest of the text are left as they are. The text needs a
 * LinkMovementMethod on its view for the links to take taps.
 */
fun Spanned.toThemedCustomSpanWithClickListener(
    @ColorInt linkColour: Int,
    linkTextAnnotations: Array<String>,
    onClick: (String) -> Unit
): Spannable {
    val spannable = SpannableString(this)
    spannable.getSpans(0, spannable.length, Annotation::class.java)
        .filter { it.key in linkTextAnnotations }
        .forEach { annotation ->
            spannable.setSpan(
                ThemedClickableSpan(linkColour) { onClick(annotation.key) },
                spannable.getSpanStart(annotation),
                spannable.getSpanEnd(annotation),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    return spannable
}

/**
 * The same for a single annotation name.
 */
fun Spanned.toThemedCustomSpanWithClickListener(
    @ColorInt linkColour: Int,
    linkTextAnnotation: String,
    onClick: (String) -> Unit
): Spannable = toThemedCustomSpanWithClickListener(linkColour, arrayOf(linkTextAnnotation), onClick)

internal class ThemedClickableSpan(
    @ColorInt private val colour: Int,
    private val action: () -> Unit
) : ClickableSpan() {
    override fun onClick(widget: View) = action()

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = colour
    }
}

internal class ThemedUrlSpan(url: String, @ColorInt private val colour: Int) : URLSpan(url) {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = colour
    }
}
