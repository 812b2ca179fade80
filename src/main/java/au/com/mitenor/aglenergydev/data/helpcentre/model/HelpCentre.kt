/*
 * Holds help-centre content as immutable data: categories with FAQ and quick links, top-level
 * quick links, helpful resources and a search address. Every destination is a case of the sealed
 * Link type, so consumers branch on its kind: in-app, web, phone, messaging or property choice.
 * Nested types implement Parcelable through @Parcelize, but HelpCentre itself does not.
 */
package au.com.mitenor.aglenergydev.data.helpcentre.model

import android.os.Parcelable
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import kotlinx.parcelize.Parcelize

data class HelpCentre(
    val hasEnergyProperties: Boolean,
    val categories: List<Category>,
    val quickLinks: List<QuickLink>,
    val helpfulResources: List<HelpfulResourceLink>,
    val searchUrl: WebUrl
) {
    /**
     * Each category keeps its own quick links apart from the top-level list, and flags hiding with
     * isHidden while staying in the list.
     */
    @Parcelize
    data class Category(
        val type: CategoryType,
        val isHidden: Boolean,
        val faqLinks: List<FaqLink>,
        val quickLinks: List<QuickLink>
    ) : Parcelable

    @Parcelize
    data class FaqLink(
        val type: FaqLinkType,
        val link: Link
    ) : Parcelable

    @Parcelize
    data class QuickLink(
        val type: QuickLinkType,
        val link: Link
    ) : Parcelable

    sealed class HelpfulResourceLink : Parcelable {
        @Parcelize
        data class Neighbourhood(
            val webUrl: WebUrl
        ) : HelpfulResourceLink()

        @Parcelize
        data class EnergyEfficiencyTips(
            val webUrl: WebUrl
        ) : HelpfulResourceLink()

        /**
         * Unlike the other resources, this one holds three phone links and a plain-text quote
         * instead of a web address.
         */
        @Parcelize
        data class Accessibility(
            val tty: Link.Phone,
            val interpreterServices: Link.Phone,
            val overseasCustomers: Link.Phone,
            val ttyQuote: String
        ) : HelpfulResourceLink()
    }

    sealed class Link : Parcelable {
        @Parcelize
        data class Internal(
            val uri: String
        ) : Link()

        @Parcelize
        data class External(
            val webUrl: WebUrl
        ) : Link()

        @Parcelize
        data class Phone(
            val number: String,
            val uri: String
        ) : Link()

        /**
         * Messaging carries no data, so one object instance stands for every messaging link.
         */
        @Parcelize
        object Messaging : Link()

        @Parcelize
        data class PropertySelector(
            val properties: List<Property>
        ) : Link() {
            /**
             * Each property pairs an authenticated web address with its account number, address
             * and resource type names.
             */
            @Parcelize
            data class Property(
                val webUrl: WebUrl.Authenticated,
                val contractAccountNumber: String,
                val address: String,
                val resourceTypes: List<String>
            ) : Parcelable
        }
    }
}
