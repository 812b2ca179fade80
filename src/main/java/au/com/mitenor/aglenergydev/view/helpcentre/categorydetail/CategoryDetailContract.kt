/*
 * Defines the two-way contract for the help centre category screen: the View forwards FAQ, quick
 * link, category and messaging link selections to the Presenter. The Presenter answers by asking
 * the View to render categories or to navigate elsewhere. A Presenter is bound to and released
 * from a View through LifecyclePresenter.
 */
package au.com.mitenor.aglenergydev.view.helpcentre.categorydetail

import au.com.mitenor.aglenergydev.data.helpcentre.model.CategoryType
import au.com.mitenor.aglenergydev.data.helpcentre.model.FaqLinkType
import au.com.mitenor.aglenergydev.data.helpcentre.model.HelpCentre
import au.com.mitenor.aglenergydev.data.helpcentre.model.MessagingLinkType
import au.com.mitenor.aglenergydev.data.helpcentre.model.QuickLinkType
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.view.LifecyclePresenter
import au.com.mitenor.aglenergydev.view.account.model.AccountSection

object CategoryDetailContract {
    interface Presenter : LifecyclePresenter<View> {
        fun onFaqLinkSelected(faqLinkType: FaqLinkType)
        fun onQuickLinkSelected(quickLinkType: QuickLinkType)
        fun onCategorySelected(categoryType: CategoryType)
        fun onMessagingLinkSelected(messagingLinkType: MessagingLinkType)
    }

    interface View {
        /**
         * Two rendering modes: the full list of categories, or the contents of a single category.
         */
        fun showAllCategories(categories: List<HelpCentre.Category>)
        fun showCategoryDetail(category: HelpCentre.Category)

        fun navigateToCategoryDetail(category: HelpCentre.Category)
        fun navigateToDialler(uri: String)
        fun navigateToInternalPage(uri: String)
        fun navigateToWebLink(webUrl: WebUrl)
        /**
         * The quick link type travels with the properties so the selector can be labelled for it;
         * screenAnalytic may be null.
         */
        fun navigateToPropertySelector(quickLinkType: QuickLinkType, accountSections: List<AccountSection.Property>, screenAnalytic: String?)
        fun navigateToMessaging(entryPoint: String)
    }
}
