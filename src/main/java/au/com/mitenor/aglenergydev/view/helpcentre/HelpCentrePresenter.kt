/*
 * Presenter for a help centre screen that loads content from the repository, turns each result
 * into a Loading, Success or Error state, and routes the user's choices to navigation on the
 * attached view while tracking analytics. onAttach stores the view and starts two coroutines. One
 * reads the repository flow and emits states into a shared publish flow, and the other reads those
 * states and drives the view. The last successful content is cached, and selection handlers that
 * need it do nothing until it exists. onRetry rebuilds the repository flow and restarts both
 * coroutines, and onDetach clears the jobs and drops the view.
 */
package au.com.mitenor.aglenergydev.view.helpcentre

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.helpcentre.HelpCentreContract.Repository
import au.com.mitenor.aglenergydev.data.helpcentre.model.CategoryType
import au.com.mitenor.aglenergydev.data.helpcentre.model.HelpCentre
import au.com.mitenor.aglenergydev.data.helpcentre.model.HelpCentre.HelpfulResourceLink
import au.com.mitenor.aglenergydev.data.helpcentre.model.HelpCentre.Link
import au.com.mitenor.aglenergydev.data.helpcentre.model.QuickLinkType
import au.com.mitenor.aglenergydev.util.DispatcherProvider
import au.com.mitenor.aglenergydev.util.ErrorLogger
import au.com.mitenor.aglenergydev.util.JobsContainer
import au.com.mitenor.aglenergydev.util.addTo
import au.com.mitenor.aglenergydev.util.collectEither
import au.com.mitenor.aglenergydev.util.launchMonitored
import au.com.mitenor.aglenergydev.view.account.model.AccountSection
import au.com.mitenor.aglenergydev.view.util.PublishFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart

class HelpCentrePresenter(
    private val repository: Repository,
    val analytics: Analytics,
    val errorLogger: ErrorLogger
) : HelpCentreContract.Presenter {

    /**
     * Runs on the main dispatcher so the state collector can call the view directly; repository
     * work is moved to the io dispatcher in getHelpCentreFlow.
     */
    private val coroutineScope = CoroutineScope(DispatcherProvider.main)

    private val jobsContainer = JobsContainer()

    /**
     * Nullable because the presenter outlives a detached view; every view call uses a safe call,
     * so actions arriving while detached are dropped.
     */
    private var view: HelpCentreContract.View? = null

    /**
     * Holds the latest Success value and stays null until the first one, so handlers guarded by it
     * ignore taps while loading or after a first-load error.
     */
    private var helpCentre: HelpCentre? = null

    /**
     * Reassigned in onRetry so a retry collects a flow newly obtained from repository.get().
     */
    private var helpCentreFlow = getHelpCentreFlow()

    /**
     * Links the two coroutines: the fetch collector and onStart emit into it, and the state
     * collector reads from it.
     */
    private val helpCentreState = PublishFlow<HelpCentreState>()

    /**
     * These flags make the screen-appeared and error-screen events fire at most once per presenter
     * from state handling, even across retries.
     */
    private var successfullyLoadedScreen = false
    private var errorScreenEventTracked = false

    override fun onAttach(view: HelpCentreContract.View) {
        this.view = view

        // After a successful load, the Success branch no longer tracks the screen event, so a
        // re-attached view gets it here instead.
        if (successfullyLoadedScreen) {
            analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_SCREEN_APPEARED))
        }

        // The state collector is started before the fetch collector, in this order in both
        // onAttach and onRetry.
        getHelpCentreStateCollection().addTo(jobsContainer)
        getHelpCentreCollection().addTo(jobsContainer)
    }

    override fun onMoreHelpSelected() {
        helpCentre?.let {
            analytics.track(AnalyticsData(kind = AnalyticsKind.ACTION, name = ANALYTICS_MORE_HELP_ACTION))
            view?.navigateToWebLink(it.searchUrl)
        }
    }

    override fun onMessagingSelected() {
        analytics.track(AnalyticsData(kind = AnalyticsKind.ACTION, name = ANALYTICS_MESSAGING_ACTION))
        view?.navigateToMessaging(MESSAGING_ENTRY_POINT)
    }

    override fun onExpandCategoriesSelected() {
        helpCentre?.let {
            analytics.track(AnalyticsData(kind = AnalyticsKind.ACTION, name = ANALYTICS_EXPAND_CATEGORY_ACTION))
            view?.navigateToAllCategories(it.categories)
        }
    }

    override fun onCategorySelected(categoryType: CategoryType) {
        helpCentre?.let { centre ->
            view?.let { view ->
                val category = centre.categories.first { it.type == categoryType }
                view.navigateToCategoryDetail(category)
            }
        }
    }

    override fun onHelpfulResourceSelected(resourceLink: HelpfulResourceLink) {
        when (resourceLink) {
            is HelpfulResourceLink.Neighbourhood -> {
                analytics.track(
                    AnalyticsData(
                        kind = AnalyticsKind.ACTION,
                        name = ANALYTICS_HELPFUL_RESOURCE_NEIGHBOURHOOD_ACTION
                    )
                )
                view?.navigateToWebLink(resourceLink.webUrl)
            }
            is HelpfulResourceLink.EnergyEfficiencyTips -> {
                analytics.track(
                    AnalyticsData(
                        kind = AnalyticsKind.ACTION,
                        name = ANALYTICS_HELPFUL_RESOURCE_ENERGY_EFFICIENCY_TIPS_ACTION
                    )
                )
                view?.navigateToWebLink(resourceLink.webUrl)
            }
            is HelpfulResourceLink.Accessibility -> view?.navigateToAccessibilityServices(resourceLink)
        }
    }

    override fun onQuickLinkSelected(quickLinkType: QuickLinkType) {
        helpCentre?.let { centre ->
            centre.quickLinks.first { it.type == quickLinkType }.let {
                when (val link = it.link) {
                    is HelpCentre.Link.PropertySelector -> {
                        // Property selector links track nothing at this point; each property
                        // instead carries the CTA analytic name for the later choice, and the
                        // selector screen gets its own screen analytic.
                        view?.navigateToPropertySelector(
                            quickLinkType = quickLinkType,
                            accountSections = link.properties.map { property ->
                                AccountSection.Property(
                                    contractAccountNumber = property.contractAccountNumber,
                                    address = property.address,
                                    resourceTypes = property.resourceTypes,
                                    webUrl = property.webUrl,
                                    analytic = HelpCentreAnalyticsMapper.mapQuickLinkCta(type = quickLinkType)
                                )
                            },
                            screenAnalytic = HelpCentreAnalyticsMapper.mapQuickLinkPropertySelectorScreen(type = quickLinkType)
                        )
                    }
                    else -> {
                        // Every other link type tracks its CTA and is then routed by type in
                        // navigateToLink.
                        analytics.track(
                            AnalyticsData(
                                kind = AnalyticsKind.ACTION,
                                name = HelpCentreAnalyticsMapper.mapQuickLinkCta(type = quickLinkType)
                            )
                        )
                        navigateToLink(it.link)
                    }
                }
            }
        }
    }

    override fun onRetry() {
        analytics.track(AnalyticsData(kind = AnalyticsKind.ACTION, name = ANALYTICS_ERROR_RETRY))

        // Clearing before re-adding keeps the previous collectors from running alongside the new
        // ones.
        jobsContainer.clean()
        helpCentreFlow = getHelpCentreFlow()

        getHelpCentreStateCollection().addTo(jobsContainer)
        getHelpCentreCollection().addTo(jobsContainer)
    }

    override fun onDetach() {
        jobsContainer.clean()
        this.view = null
    }

    /**
     * Messaging links from quick links use a different entry point from the messaging button in
     * onMessagingSelected.
     */
    private fun navigateToLink(link: Link) {
        when (link) {
            is Link.External -> view?.navigateToWebLink(link.webUrl)
            is Link.Internal -> view?.navigateToInternalPage(link.uri)
            is Link.Phone -> view?.navigateToDialler(link.uri)
            is Link.Messaging -> view?.navigateToMessaging(TELCO_ONLY_DIRECT_DEBIT_ENTRY_POINT)
            // Property selector links are opened by onQuickLinkSelected before reaching here.
            is Link.PropertySelector -> Unit
        }
    }

    private fun getHelpCentreStateCollection() = coroutineScope.launchMonitored {
        helpCentreState.collect {
            when (it) {
                HelpCentreState.Loading -> view?.showLoading()
                is HelpCentreState.Success -> {
                    // The cache is set before the view is updated, so handlers triggered from the
                    // shown content find it.
                    helpCentre = it.value
                    view?.showHelpCentre(it.value)

                    if (!successfullyLoadedScreen) {
                        analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_SCREEN_APPEARED))
                        successfullyLoadedScreen = true
                    }
                }
                is HelpCentreState.Error -> {
                    // Only the analytics event is limited to once; the error logger and the view
                    // see every error.
                    if (!errorScreenEventTracked) {
                        analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_ERROR_SCREEN_APPEARED))
                        errorScreenEventTracked = true
                    }

                    errorLogger.track(it.cause)
                    view?.showError(it.cause)
                }
            }
        }
    }

    private fun getHelpCentreCollection() = coroutineScope.launchMonitored {
        // collectEither passes the loaded content to the first lambda and a failure to the second;
        // the result of tryEmit is ignored.
        helpCentreFlow.collectEither(
            { helpCentreState.tryEmit(HelpCentreState.Success(it)) },
            { helpCentreState.tryEmit(HelpCentreState.Error(it)) }
        )
    }

    /**
     * flowOn affects only the upstream repository flow, so onStart and the collection stay on the
     * main dispatcher, and Loading is emitted before each collection begins.
     */
    private fun getHelpCentreFlow(): Flow<Either<HelpCentre>> =
        repository.get()
            .flowOn(DispatcherProvider.io)
            .onStart { helpCentreState.tryEmit(HelpCentreState.Loading) }

    /**
     * States carried through helpCentreState. Loading has no data, Success carries the content to
     * cache and show, and Error carries the cause to log and display.
     */
    sealed class HelpCentreState {
        object Loading : HelpCentreState()
        data class Success(val value: HelpCentre) : HelpCentreState()
        data class Error(val cause: Throwable) : HelpCentreState()
    }

    companion object {
        /**
         * Screen state event names are tracked with AnalyticsKind.STATE, and the cta names below
         * are tracked with AnalyticsKind.ACTION.
         */
        private const val ANALYTICS_SCREEN_APPEARED = "app:helpcentre"
        private const val ANALYTICS_ERROR_SCREEN_APPEARED = "app:helpcentre-error"
        private const val ANALYTICS_ERROR_RETRY = "cta.helpcentre_error-retry"
        private const val ANALYTICS_MORE_HELP_ACTION = "cta.helpcentre-help"
        private const val ANALYTICS_MESSAGING_ACTION = "cta.helpcentre-messaging"
        private const val ANALYTICS_EXPAND_CATEGORY_ACTION = "cta.helpcentre-see-all-categories"
        private const val ANALYTICS_HELPFUL_RESOURCE_NEIGHBOURHOOD_ACTION = "cta.helpcentre-neighbourhood"
        private const val ANALYTICS_HELPFUL_RESOURCE_ENERGY_EFFICIENCY_TIPS_ACTION = "cta.helpcentre_energy-saving-advice"

        /**
         * Entry point names passed to navigateToMessaging tell the view where messaging was opened
         * from.
         */
        private const val MESSAGING_ENTRY_POINT = "helpCentre"
        private const val TELCO_ONLY_DIRECT_DEBIT_ENTRY_POINT = "helpCentreTelcoOnly"
    }
}
