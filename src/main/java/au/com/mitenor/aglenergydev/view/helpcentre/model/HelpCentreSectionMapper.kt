/*
 * Turns the help-centre data model into ordered, flat lists of display sections. One list is the
 * top-level screen and the other is a single category's detail. Each method builds a new list in a
 * fixed order, adding some sections only for particular category types or flags. Hidden categories
 * are dropped from the top-level list. Quick links in both lists get flags derived from the
 * concrete link subtype.
 */
package au.com.mitenor.aglenergydev.view.helpcentre.model

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.helpcentre.model.CategoryType
import au.com.mitenor.aglenergydev.data.helpcentre.model.HelpCentre
import au.com.mitenor.aglenergydev.data.helpcentre.model.MessagingLinkType

object HelpCentreSectionMapper {
    /**
     * Keeps input order and keeps hidden categories, unlike mapHelpCentre; an empty input gives an
     * empty list.
     */
    fun mapCategories(categories: List<HelpCentre.Category>): List<HelpCentreSection.Category> {
        return categories.map {
            HelpCentreSection.Category(it.type)
        }
    }

    /**
     * The order is emergency info (emergencies category only), FAQ links, one messaging link for
     * moving or financial support, then quick links under a header. Example: a MOVING category
     * with two FAQ links and no quick links gives [FaqLink, FaqLink,
     * MessagingLink(disconnection)].
     */
    fun mapCategoryDetail(category: HelpCentre.Category): List<HelpCentreSection> {
        val sections = mutableListOf<HelpCentreSection>()

        if (category.type == CategoryType.EMERGENCIES_AND_FAULTS) {
            sections.add(HelpCentreSection.Information(R.string.help_centre_emergency_info_message))
        }

        val faqLinks = category.faqLinks.map { HelpCentreSection.FaqLink(it.type) }
        sections.addAll(faqLinks)

        if (category.type == CategoryType.MOVING) {
            sections.add(HelpCentreSection.MessagingLink(MessagingLinkType.DISCONNECTION_SERVICE_MESSAGE))
        }
        if (category.type == CategoryType.FINANCIAL_SUPPORT) {
            sections.add(HelpCentreSection.MessagingLink(MessagingLinkType.FINANCIAL_SUPPORT_MESSAGE))
        }

        // The header is added only when at least one quick link follows, so a category with no
        // quick links has no orphan header.
        if (category.quickLinks.isNotEmpty()) {
            sections.add(HelpCentreSection.Header(R.string.help_centre_quick_links_header))

            val quickLinkSections = category.quickLinks.map {
                // The two flags come from the link's subtype; a link of any other kind leaves both
                // false.
                HelpCentreSection.QuickLink(
                    type = it.type,
                    requirePropertySelector = it.link is HelpCentre.Link.PropertySelector,
                    isMessaging = it.link is HelpCentre.Link.Messaging
                )
            }
            sections.addAll(quickLinkSections)
        }

        return sections
    }

    /**
     * Example: with energy properties, one visible telco category, two other visible categories
     * and no quick links, the result is [Header(telco), Category, CollapsedCategoryHeader,
     * Category, Category, Header(resources), HelpfulResources, Header(quick links), Footer].
     */
    fun mapHelpCentre(helpCentre: HelpCentre): List<HelpCentreSection> {
        val sections = mutableListOf<HelpCentreSection>()

        // Hidden telco categories are excluded; if none remain, the telco header is skipped as
        // well.
        val telcoCategories = helpCentre.categories.filter {
            !it.isHidden && it.type == CategoryType.TELCO
        }
        if (telcoCategories.isNotEmpty()) {
            sections.add(HelpCentreSection.Header(R.string.help_centre_telco_header))

            val telcoCategorySections = telcoCategories.map {
                HelpCentreSection.Category(it.type)
            }
            sections.addAll(telcoCategorySections)
        }

        if (helpCentre.hasEnergyProperties) {
            sections.add(
                HelpCentreSection.CollapsedCategoryHeader(
                    R.string.help_centre_collapsed_category_header_text,
                    R.string.help_centre_collapsed_category_header_action
                )
            )
        }

        // The remaining visible categories, in input order, come after the collapsed header.
        val categories = helpCentre.categories.filter {
            !it.isHidden && it.type != CategoryType.TELCO
        }
        categories.map {
            sections.add(HelpCentreSection.Category(it.type))
        }
        sections.add(HelpCentreSection.Header(R.string.help_centre_helpful_resources_header))
        sections.add(HelpCentreSection.HelpfulResources(helpCentre.helpfulResources))

        // Unlike mapCategoryDetail, a quick-links header is always added even when quickLinks is
        // empty; only its text depends on energy properties.
        if (helpCentre.hasEnergyProperties) {
            sections.add(HelpCentreSection.Header(R.string.help_centre_quick_links_header))
        } else {
            sections.add(HelpCentreSection.Header(R.string.help_centre_quick_links_header_no_energy))
        }
        val quickLinkSections = helpCentre.quickLinks.map {
            HelpCentreSection.QuickLink(
                type = it.type,
                requirePropertySelector = it.link is HelpCentre.Link.PropertySelector,
                isMessaging = it.link is HelpCentre.Link.Messaging
            )
        }
        sections.addAll(quickLinkSections)

        // The footer is always the last section.
        sections.add(
            HelpCentreSection.Footer(
                titleRes = R.string.help_centre_footer_title,
                descriptionRes = R.string.help_centre_footer_description,
                actionRes = R.string.help_centre_footer_action
            )
        )

        return sections
    }
}
