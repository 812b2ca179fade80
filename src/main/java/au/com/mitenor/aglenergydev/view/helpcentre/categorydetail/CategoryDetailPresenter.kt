/*
 * Presenter for a help centre category screen. It holds a fixed list of categories and talks to at
 * most one attached view. On attach, a single category is shown in detail and tracked once as a
 * screen state; any other count is shown as a full list. Selection callbacks look up the chosen
 * link across the links of every category, usually record an action event, and route by link kind
 * to the view's web, internal page, dialler, messaging or property selector navigation. Between
 * onDetach and the next onAttach the view is null, so navigation requested in that gap is silently
 * dropped.
 */
package au.com.mitenor.aglenergydev.view.helpcentre.categorydetail

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.helpcentre.model.CategoryType
import au.com.mitenor.aglenergydev.data.helpcentre.model.FaqLinkType
import au.com.mitenor.aglenergydev.data.helpcentre.model.HelpCentre
import au.com.mitenor.aglenergydev.data.helpcentre.model.MessagingLinkType
import au.com.mitenor.aglenergydev.data.helpcentre.model.QuickLinkType
import au.com.mitenor.aglenergydev.view.account.model.AccountSection
import au.com.mitenor.aglenergydev.view.helpcentre.HelpCentreAnalyticsMapper

class CategoryDetailPresenter constructor(
    private val categories: List<HelpCentre.Category>,
    private val analytics: Analytics,
) : CategoryDetailContract.Presenter {

    /**
     * Set by onAttach and cleared by onDetach. Every use goes through ?., so a call made while
     * detached does nothing.
     */
    private var view: CategoryDetailContract.View? = null
    /**
     * Outlives detach and re-attach, so the single-category screen state is tracked at most once
     * for each presenter instance.
     */
    private var screenTracked = false

    private fun navigateToLink(link: HelpCentre.Link) {
        when (link) {
            is HelpCentre.Link.External -> view?.navigateToWebLink(link.webUrl)
            is HelpCentre.Link.Internal -> view?.navigateToInternalPage(link.uri)
            is HelpCentre.Link.Phone -> view?.navigateToDialler(link.uri)
            // Messaging links go through onMessagingLinkSelected and property selectors are
            // opened by onQuickLinkSelected, so neither is navigated here.
            else -> Unit
        }
    }

    /**
     * The when has no else branch, so every CategoryType value needs its own tag here for this to
     * compile.
     */
    private fun trackCategoryAnalytics(category: HelpCentre.Category) {
        analytics.track(
            AnalyticsData(
                AnalyticsKind.STATE,
                when (category.type) {
                    CategoryType.ACCOUNT_PREFERENCES -> ANALYTICS_CATEGORY_ACCOUNT_PREFERENCES
                    CategoryType.BILLING -> ANALYTICS_CATEGORY_BILLING
                    CategoryType.EMERGENCIES_AND_FAULTS -> ANALYTICS_CATEGORY_EMERGENCY
                    CategoryType.FINANCIAL_SUPPORT -> ANALYTICS_CATEGORY_FINANCIAL_SUPPORT
                    CategoryType.METERS_AND_CONNECTIONS -> ANALYTICS_CATEGORY_METERS_AND_CONNECTIONS
                    CategoryType.MORE_HELP -> ANALYTICS_CATEGORY_MORE_HELP
                    CategoryType.MOVING -> ANALYTICS_CATEGORY_MOVING
                    CategoryType.PLAN_AND_RATES -> ANALYTICS_CATEGORY_PLANS_AND_RATES
                    CategoryType.USAGE_DETAILS -> ANALYTICS_CATEGORY_USAGE_DETAILS
                    CategoryType.TELCO -> ANALYTICS_CATEGORY_TELCO
                },
            )
        )
    }

    override fun onCategorySelected(categoryType: CategoryType) {
        // first throws NoSuchElementException if no category has this type; if several match, the
        // earliest in the list wins.
        view?.navigateToCategoryDetail(categories.first { it.type == categoryType })
    }

    override fun onDetach() {
        view = null
    }

    override fun onFaqLinkSelected(faqLinkType: FaqLinkType) {
        // Flattening every category's FAQ links lets the lookup work in both the single and the
        // list layout. first throws if nothing matches.
        val faqLink = categories
            .flatMap { it.faqLinks }
            .first { it.type == faqLinkType }

        // Tracked before navigating, so the event is recorded even for link kinds that
        // navigateToLink ignores.
        analytics.track(
            AnalyticsData(
                AnalyticsKind.ACTION,
                HelpCentreAnalyticsMapper.mapFaqLinkCta(faqLinkType)
            )
        )
        navigateToLink(faqLink.link)
    }

    override fun onMessagingLinkSelected(messagingLinkType: MessagingLinkType) {
        analytics.track(
            AnalyticsData(
                AnalyticsKind.ACTION,
                HelpCentreAnalyticsMapper.mapMessagingLinkCta(messagingLinkType)
            )
        )

        // The key sent to the view is picked per messaging type; with no else branch, a new
        // MessagingLinkType needs a key here.
        view?.navigateToMessaging(
            when (messagingLinkType) {
                MessagingLinkType.DISCONNECTION_SERVICE_MESSAGE -> "helpCentreDisconnect"
                MessagingLinkType.FINANCIAL_SUPPORT_MESSAGE -> "helpCentreFinancialSupport"
            }
        )
    }

    override fun onQuickLinkSelected(quickLinkType: QuickLinkType) {
        // Searched across all categories, like the FAQ lookup; a missing type throws and the first
        // duplicate wins.
        val quickLink = categories
            .flatMap { it.quickLinks }
            .first { it.type == quickLinkType }

        // Property selectors track no action event here. Instead, the CTA tag travels with each
        // property and the selector gets its own screen tag, so the tracking happens after a
        // property is picked.
        if (quickLink.link is HelpCentre.Link.PropertySelector) {
            view?.navigateToPropertySelector(
                quickLinkType,
                quickLink.link.properties.map {
                    // Each HelpCentre property is copied field by field into the account model,
                    // with the quick link's CTA tag added.
                    AccountSection.Property(
                        it.contractAccountNumber,
                        it.address,
                        it.resourceTypes,
                        it.webUrl,
                        HelpCentreAnalyticsMapper.mapQuickLinkCta(quickLinkType)
                    )
                },
                HelpCentreAnalyticsMapper.mapQuickLinkPropertySelectorScreen(quickLinkType)
            )
        } else {
            // Every non-selector quick link records its CTA first and is then routed by link kind.
            analytics.track(
                AnalyticsData(
                    AnalyticsKind.ACTION,
                    HelpCentreAnalyticsMapper.mapQuickLinkCta(quickLinkType)
                )
            )
            navigateToLink(quickLink.link)
        }
    }

    /**
     * Runs again on each re-attach, so the content is re-rendered every time, but analytics is
     * guarded by screenTracked.
     */
    override fun onAttach(view: CategoryDetailContract.View) {
        this.view = view

        // check category count to determine how to render
        if (categories.size == 1) {
            // Exactly one category means the caller opened a specific category, so its detail is
            // shown directly.
            categories.first().let { category ->
                view.showCategoryDetail(category)

                if (!screenTracked) {
                    trackCategoryAnalytics(category)
                    screenTracked = true
                }
            }
        } else {
            // Both an empty list and a list of several categories end up here.
            view.showAllCategories(categories)
        }
    }

    companion object {
        private const val ANALYTICS_CATEGORY_ACCOUNT_PREFERENCES = "app:helpcentre:accounts-preferences"
        private const val ANALYTICS_CATEGORY_BILLING = "app:helpcentre:billing"
        private const val ANALYTICS_CATEGORY_EMERGENCY = "app:helpcentre:emergencies"
        private const val ANALYTICS_CATEGORY_FINANCIAL_SUPPORT = "app:helpcentre:financial-assistance"
        private const val ANALYTICS_CATEGORY_METERS_AND_CONNECTIONS = "app:helpcentre:meters-connections"
        private const val ANALYTICS_CATEGORY_MORE_HELP = "app:helpcentre:more-help"
        private const val ANALYTICS_CATEGORY_MOVING = "app:helpcentre:moving"
        private const val ANALYTICS_CATEGORY_PLANS_AND_RATES = "app:helpcentre:plans-rates"
        private const val ANALYTICS_CATEGORY_TELCO = "app:helpcentre:internet-mobile"
        private const val ANALYTICS_CATEGORY_USAGE_DETAILS = "app:helpcentre:usage-details"
    }
}
