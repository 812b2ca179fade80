/*
 * Defines every kind of row a Help Centre list can hold, as a sealed hierarchy, so a `when` on a
 * section can cover each kind. Most variants hold Android resource ids to resolve later, or a type
 * value from the data model that names which category or link to show.
 */
package au.com.mitenor.aglenergydev.view.helpcentre.model

import au.com.mitenor.aglenergydev.data.helpcentre.model.CategoryType
import au.com.mitenor.aglenergydev.data.helpcentre.model.FaqLinkType
import au.com.mitenor.aglenergydev.data.helpcentre.model.HelpCentre
import au.com.mitenor.aglenergydev.data.helpcentre.model.MessagingLinkType
import au.com.mitenor.aglenergydev.data.helpcentre.model.QuickLinkType
import au.com.mitenor.aglenergydev.view.util.Equatable

/**
 * This class models all possible elements that the Help Centre view can contain.
 */
sealed class HelpCentreSection : Equatable {

    /**
     * As data classes, the variants compare by their field values, so two Headers with the same
     * titleRes are equal.
     */
    data class CollapsedCategoryHeader(val titleRes: Int, val actionRes: Int) : HelpCentreSection()

    data class Header(val titleRes: Int) : HelpCentreSection()

    data class Category(val type: CategoryType) : HelpCentreSection()

    data class FaqLink(val type: FaqLinkType) : HelpCentreSection()

    data class QuickLink(val type: QuickLinkType, val requirePropertySelector: Boolean, val isMessaging: Boolean) : HelpCentreSection()

    data class MessagingLink(val type: MessagingLinkType) : HelpCentreSection()

    /**
     * One section wraps the whole list of links, the same list type that HelpfulResourceAdapter
     * takes.
     */
    data class HelpfulResources(val resources: List<HelpCentre.HelpfulResourceLink>) : HelpCentreSection()

    data class Information(val messageRes: Int) : HelpCentreSection()

    data class Footer(val titleRes: Int, val descriptionRes: Int, val actionRes: Int) : HelpCentreSection()
}
