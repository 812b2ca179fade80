/*
 * Lowercases text using the given locale's case rules, not the default locale's.
 */
package app.text2

import java.util.Locale

fun lowerCase(text: String, locale: Locale): String {
    return text.toLowerCase(locale)
}
