package au.com.mitenor.aglenergydev.view.usage.smart.breakdown.model

import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown

/**
 * Sealed, so a when over sections is exhaustive across Edge, Header and Entry.
 */
sealed class UsageBreakdownSection {


    /**
     * Edge holds no data, so one shared instance serves every use.
     */
    object Edge : UsageBreakdownSection()

    /**
     * Breakdown section title
     * @param title: the title to represent this section of the breakdown
     */
    data class Header(val title: String) : UsageBreakdownSection()

    /**
     * Breakdown data entry
     * @param title: The main title content for this entry of the breakdown
     * @param subtitle: The subtitle content for this entry of the breakdown
     * @param contentDescription: The accessibility content description for this entry of the breakdown
     * @param consumptionPercentage: The consumption percentage for this entry of the breakdown
     * @param feedInPercentage: The feed-in percentage for this entry of the breakdown
     */
    data class Entry(
        val title: String?,
        val subtitle: String?,
        val contentDescription: String?,
        val consumptionPercentage: Int,
        val consumptionType: ConsumptionType,
        val feedInPercentage: Int?,
        val feedInType: ConsumptionType?,
        val item: UsageBreakdown.Smart.Section.Entry
    ) : UsageBreakdownSection()

    /**
     * Both consumptionType and feedInType use this type. The feed-in fields are nullable, while
     * consumption always has a percentage and a type.
     */
    enum class ConsumptionType {
        ESTIMATE,
        NORMAL,
        PEAK,
        PENDING,
        MISSING,
        NONE
    }
}
