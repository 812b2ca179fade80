package au.com.mitenor.aglenergydev.data.common.tooltips

/**
 * Pairs a required info tooltip with an optional restricted tooltip.
 */
data class Tooltips(
    val infoTooltip: Tooltip,
    val restrictedTooltip: Tooltip?,
)
