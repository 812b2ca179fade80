/*
 * Converts parsed tooltip responses into display models. A missing restricted tooltip or URL stays
 * null, and a present URL string is wrapped in WebUrl.Simple.
 */
package au.com.mitenor.aglenergydev.data.common.tooltips

import au.com.mitenor.aglenergydev.data.web.external.WebUrl

object TooltipsMapper {

    fun map(tooltips: TooltipsResponse): Tooltips =
        Tooltips(
            infoTooltip = map(tooltips.info),
            restrictedTooltip = tooltips.restricted?.let { map(it) },
        )

    fun map(tooltip: TooltipResponse): Tooltip =
        Tooltip(
            combinedText = tooltip.getText(),
            title = tooltip.title,
            subtitle = tooltip.subtitle,
            url = tooltip.url?.let { WebUrl.Simple(it) },
        )

    /**
     * For title "Fees" and a null subtitle the text is "Fees"; with subtitle "Monthly" it becomes
     * "Fees\nMonthly".
     */
    private fun TooltipResponse.getText() =
        listOfNotNull(title, subtitle)
            .joinToString("\n")
}
