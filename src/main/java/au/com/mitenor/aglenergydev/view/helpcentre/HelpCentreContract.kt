/*
 * Declares the contract between the help-centre screen and its presenter. The View either shows
 * loading, an error or loaded HelpCentre content, or navigates to a destination. The Presenter
 * takes user events such as retry, category, quick-link, messaging and resource selections.
 * Because it extends LifecyclePresenter<View>, it works against a View bound through that
 * lifecycle.
 */
package au.com.mitenor.aglenergydev.view.helpcentre

import au.com.mitenor.aglenergydev.data.helpcentre.model.CategoryType
import au.com.mitenor.aglenergydev.data.helpcentre.model.HelpCentre
import au.com.mitenor.aglenergydev.data.helpcentre.model.QuickLinkType
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.view.LifecyclePresenter
import au.com.mitenor.aglenergydev.view.account.model.AccountSection

object HelpCentreContract {

    /**
     * Display methods cover the loading, error and content states. The navigate* methods each
     * target one kind of destination: web URL, internal URI, messaging entry point, dialler URI,
     * accessibility resource, one category or all categories, or a property selector.
     */
    interface View {
        fun showLoading()
        fun showError(cause: Throwable)

        fun navigateToWebLink(webUrl: WebUrl)
        fun navigateToInternalPage(uri: String)
        fun navigateToMessaging(entryPoint: String)
        fun navigateToDialler(uri: String)
        fun navigateToAccessibilityServices(accessibility: HelpCentre.HelpfulResourceLink.Accessibility)
        fun navigateToCategoryDetail(category: HelpCentre.Category)
        fun navigateToAllCategories(categories: List<HelpCentre.Category>)
        /**
         * Receives the chosen quick link, the properties to pick from and an optional screen
         * analytics name, which may be null.
         */
        fun navigateToPropertySelector(
            quickLinkType: QuickLinkType,
            accountSections: List<AccountSection.Property>,
            screenAnalytic: String?,
        )

        fun showHelpCentre(helpCentre: HelpCentre)
    }

    /**
     * Each handler takes only an identifier such as a CategoryType or QuickLinkType, not full
     * model objects.
     */
    interface Presenter : LifecyclePresenter<View> {
        fun onRetry()
        fun onHelpfulResourceSelected(resourceLink: HelpCentre.HelpfulResourceLink)
        fun onExpandCategoriesSelected()
        fun onCategorySelected(categoryType: CategoryType)
        fun onMessagingSelected()
        fun onMoreHelpSelected()
        fun onQuickLinkSelected(quickLinkType: QuickLinkType)
    }
}
