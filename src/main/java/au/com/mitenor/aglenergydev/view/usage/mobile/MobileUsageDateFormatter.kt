/*
 * Returns a new formatter on every call, printing the day and short English month, such as 5 Mar.
 */
package au.com.mitenor.aglenergydev.view.usage.mobile

import java.util.Locale

import org.threeten.bp.format.DateTimeFormatter

object MobileUsageDateFormatter : () -> DateTimeFormatter {
    override fun invoke(): DateTimeFormatter {
        return DateTimeFormatter.ofPattern("d MMM", Locale.ENGLISH)
    }
}
