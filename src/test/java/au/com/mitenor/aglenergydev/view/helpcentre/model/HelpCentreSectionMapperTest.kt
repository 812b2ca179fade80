/*
 * Checks HelpCentreSectionMapper. mapCategoryDetail turns a category's quick links into a header
 * plus one QuickLink section each, with two flags taken from the link kind. mapHelpCentre is
 * expected to end with the quick-links header, those links and a footer, and only that tail is
 * compared.
 */
package au.com.mitenor.aglenergydev.view.helpcentre.model

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.helpcentre.model.CategoryType
import au.com.mitenor.aglenergydev.data.helpcentre.model.HelpCentre
import au.com.mitenor.aglenergydev.data.helpcentre.model.QuickLinkType
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import org.junit.Assert.assertEquals
import org.junit.Test

class HelpCentreSectionMapperTest {

    /**
     * Has no properties, which shows the flag depends on the link kind and not on how many
     * properties there are.
     */
    private val selector = HelpCentre.Link.PropertySelector(emptyList())
    private val web = HelpCentre.Link.External(WebUrl.Simple("https://help"))

    @Test
    fun `quick links are flagged by whether they open a property selector or messaging`() {
        // With no FAQ links, the output starts at the quick-links header.
        val sections = HelpCentreSectionMapper.mapCategoryDetail(
            HelpCentre.Category(
                CategoryType.BILLING,
                isHidden = false,
                faqLinks = emptyList(),
                quickLinks = listOf(
                    HelpCentre.QuickLink(QuickLinkType.SETUP_DIRECT_DEBIT, selector),
                    HelpCentre.QuickLink(QuickLinkType.SUBMIT_FEEDBACK, HelpCentre.Link.Messaging),
                    HelpCentre.QuickLink(QuickLinkType.LOGIN_DETAILS, web)
                )
            )
        )

        // PropertySelector sets requirePropertySelector, Messaging sets isMessaging, and External
        // sets neither.
        assertEquals(
            listOf(
                HelpCentreSection.Header(R.string.help_centre_quick_links_header),
                HelpCentreSection.QuickLink(QuickLinkType.SETUP_DIRECT_DEBIT, requirePropertySelector = true, isMessaging = false),
                HelpCentreSection.QuickLink(QuickLinkType.SUBMIT_FEEDBACK, requirePropertySelector = false, isMessaging = true),
                HelpCentreSection.QuickLink(QuickLinkType.LOGIN_DETAILS, requirePropertySelector = false, isMessaging = false)
            ),
            sections
        )
    }

    @Test
    fun `the help centre ends with its quick links and the footer`() {
        val sections = HelpCentreSectionMapper.mapHelpCentre(
            HelpCentre(
                hasEnergyProperties = false,
                categories = emptyList(),
                quickLinks = listOf(HelpCentre.QuickLink(QuickLinkType.SETUP_DIRECT_DEBIT, selector)),
                helpfulResources = emptyList(),
                searchUrl = WebUrl.Simple("https://search")
            )
        )

        // With hasEnergyProperties false, the header uses the no-energy string. takeLast(3) keeps
        // the sections before the quick links out of the comparison.
        assertEquals(
            listOf(
                HelpCentreSection.Header(R.string.help_centre_quick_links_header_no_energy),
                HelpCentreSection.QuickLink(QuickLinkType.SETUP_DIRECT_DEBIT, requirePropertySelector = true, isMessaging = false),
                HelpCentreSection.Footer(
                    R.string.help_centre_footer_title,
                    R.string.help_centre_footer_description,
                    R.string.help_centre_footer_action
                )
            ),
            sections.takeLast(3)
        )
    }
}
