package au.com.mitenor.aglenergydev.view.util

import android.text.Annotation
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString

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
