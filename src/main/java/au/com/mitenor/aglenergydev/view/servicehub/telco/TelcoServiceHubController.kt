/*
 * Shows the service hub screen for one telco service, either an NBN plan summary or a mobile usage
 * panel, above a list of hub options. The hub URL and ServiceType come from the args Bundle. The
 * controller is the passive view of TelcoServiceHubContract. The presenter, created in
 * onCreateView, calls the display and show methods, and those switch visibility between the
 * progress view, the error view and the scroll container, and within the mobile panel between the
 * loading view, usage card, error card, inactive card and disclaimer. Taps on list items, link
 * spans, retry and speed check go back to the presenter, which answers with the navigate methods.
 * onCreateView must run before onAttach and onDetach, because the presenter field is only set
 * there.
 */
package au.com.mitenor.aglenergydev.view.servicehub.telco

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.productholdings.model.ServiceType
import au.com.mitenor.aglenergydev.data.repository.FeatureRepository
import au.com.mitenor.aglenergydev.data.servicehub.TelcoServiceHub
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.util.roundTo
import au.com.mitenor.aglenergydev.view.common.InlineLoadingAnimationManager
import au.com.mitenor.aglenergydev.view.common.PresentableExceptionMapper
import au.com.mitenor.aglenergydev.view.common.binding.setActionableCardElevation
import au.com.mitenor.aglenergydev.view.common.binding.setCardBackground
import au.com.mitenor.aglenergydev.view.common.messagedialog.ErrorDialogViewDeprecated
import au.com.mitenor.aglenergydev.view.messaging.MessagingController
import au.com.mitenor.aglenergydev.view.servicehub.ServiceHubItemMapper
import au.com.mitenor.aglenergydev.view.servicehub.ServiceHubListAdapter
import au.com.mitenor.aglenergydev.view.usage.mobile.model.MobileUsage
import au.com.mitenor.aglenergydev.view.util.dpToPx
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.getDrawableFromAttrRes
import au.com.mitenor.aglenergydev.view.util.instanceInjector
import au.com.mitenor.aglenergydev.view.util.singletonInjector
import au.com.mitenor.aglenergydev.view.util.navigateToController
import au.com.mitenor.aglenergydev.view.util.rootRouter
import au.com.mitenor.aglenergydev.view.util.setup
import au.com.mitenor.aglenergydev.view.util.showRefreshError
import au.com.mitenor.aglenergydev.view.util.showWithFocus
import au.com.mitenor.aglenergydev.view.util.toThemedCustomSpanWithClickListener
import au.com.mitenor.aglenergydev.view.viewplan.telco.TelcoViewPlanController
import app.clicks.ExternalWebNavigator
import com.airbnb.lottie.LottieAnimationView
import com.bluelinelabs.conductor.Controller

/**
 * The default null Bundle does not make a no-argument controller usable, because the init block
 * rejects any Bundle that lacks either key. The Bundle constructor is the one the other
 * constructor delegates to.
 */
class TelcoServiceHubController
constructor(args: Bundle? = null) : Controller(args), TelcoServiceHubContract.View, ServiceHubItemMapper.Listeners {

    // These keys are the annotation tags that mark clickable spans inside the string resources.
    // Each span click handler below compares the tag it receives against them.
    private companion object {
        private const val ANNOTATION_MOBILE_USAGE_CALL_US = "call_us_link"
        private const val ANNOTATION_MOBILE_USAGE_EXCESS_CHARGES = "excess_charges_link"
        private const val ANNOTATION_MOBILE_USAGE_FIND_OUT_MORE = "find_out_more"
        private const val ANNOTATION_MOBILE_USAGE_MESSAGE_US = "message_us_link"

        /**
         * Pass this into [args] with a valid [ServiceType].
         */
        const val TELCO_SERVICE_TYPE = "telco_service_type"

        /**
         * Pass this into [args] with a valid service hub url path.
         */
        const val TELCO_SERVICE_HUB_URL = "telco_service_hub_url"
    }

    // This constructor packs both values into a fresh Bundle, so the init check always passes when
    // it is used.
    constructor(serviceHubUrl: String, serviceType: ServiceType) : this(Bundle().apply {
        putString(TELCO_SERVICE_HUB_URL, serviceHubUrl)
        putParcelable(TELCO_SERVICE_TYPE, serviceType)
    })

    init {
        // require throws IllegalArgumentException when args is null or lacks the type or URL key.
        // This init block comes before the serviceType and serviceHubUrl initializers in the class
        // body, so it runs first, and their !! reads only ever see Bundles that contain both keys.
        require(args != null && args.containsKey(TELCO_SERVICE_TYPE) && args.containsKey(TELCO_SERVICE_HUB_URL)) {
            "Must pass in service type & number"
        }
        // RETAIN_DETACH keeps the inflated view while the controller is detached, so the lateinit
        // view fields bound in onCreateView still point at live views on re-attach.
        retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
    }

    // The presenter is bound to this controller's hub URL and service type and is replaced each
    // time onCreateView runs.
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal lateinit var presenter: TelcoServiceHubContract.Presenter
    // The dialog is built once per view with presenter callbacks. Each find-out-more link
    // configures it for its own case and then shows it.
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal lateinit var mobileUsageTermsConditionsDialog: MobileUsageTermsConditionsDialog
    // Every usage summary, progress, allowance and content-description call from the presenter
    // goes to this card.
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal lateinit var mobileUsageCard: MobileUsageCardView

    private lateinit var serviceHubListAdapter: ServiceHubListAdapter

    private lateinit var serviceHubList: RecyclerView
    private lateinit var serviceHubContainer: View
    private lateinit var progress: View
    private lateinit var errorView: ErrorDialogViewDeprecated
    private lateinit var serviceHubIdentifier: TextView

    // views
    private lateinit var mobileUsageContainer: View
    private lateinit var mobileUsageErrorCard: CardView
    private lateinit var mobileUsageErrorContent: LinearLayout
    private lateinit var mobileUsageErrorRetryAnimation: LottieAnimationView
    private lateinit var mobileUsageErrorTitle: TextView
    private lateinit var mobileUsageErrorDescription: TextView
    private lateinit var mobileUsageErrorRetryContainer: View
    private lateinit var mobileUsageDisclaimer: TextView
    private lateinit var mobileUsageDataAllowanceTitle: TextView
    private lateinit var mobileUsageDisclaimerContainer: View
    private lateinit var mobileUsageInactiveContainer: CardView
    private lateinit var mobileUsageInactiveServiceTitle: TextView
    private lateinit var mobileUsageInactiveServiceText: TextView
    private lateinit var mobileUsageLoadingView: View

    private lateinit var nbnCheckSpeed: TextView
    private lateinit var nbnPlanCost: TextView
    private lateinit var nbnPlanName: TextView
    private lateinit var nbnUsageContainer: View

    private lateinit var animationManager: InlineLoadingAnimationManager
    private lateinit var featureRepository: FeatureRepository

    private lateinit var toolbar: Toolbar

    // Both values come from args. After the init check, the !! can only fail if a key was stored
    // with a null value.
    private val serviceType: ServiceType =
        this.args.getParcelable(TELCO_SERVICE_TYPE)!!
    private val serviceHubUrl: String =
        this.args.getString(TELCO_SERVICE_HUB_URL)!!

    // The presenter starts driving the view from here, so every view field must already be bound
    // by onCreateView.
    override fun onAttach(view: View) {
        presenter.onAttach(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {

        // A new presenter is made per view creation, which keeps the presenter's view lifecycle in
        // step with this inflated layout.
        presenter = instanceInjector.provideTelcoServiceHubPresenter(serviceHubUrl, serviceType)
        featureRepository = singletonInjector.provideFeatureRepository()
        serviceHubListAdapter = ServiceHubListAdapter()

        // attachToRoot is false because Conductor adds the returned view to the container itself.
        return inflater.inflate(R.layout.controller_telco_service_hub, container, false).apply {
            toolbar = findView(R.id.service_hub_toolbar)
            // The back-arrow drawable is passed with both the root router and this controller's
            // router, so the toolbar setup can handle up navigation.
            val homeIcon = AppCompatResources.getDrawable(context, R.drawable.ic_arrow_back_black_24dp)
            toolbar.setup(
                rootRouter(),
                router,
                this@TelcoServiceHubController,
                homeIcon
            )
            serviceHubIdentifier = findView(R.id.service_identifier)
            serviceHubContainer = findView(R.id.service_hub_scroll_container)
            progress = findView(R.id.service_hub_progress)
            errorView = findView(R.id.service_hub_error)

            // nbn specific
            nbnUsageContainer = findView(R.id.nbn_usage_container)
            nbnPlanName = findView(R.id.nbn_plan_name)
            nbnPlanCost = findView(R.id.nbn_plan_cost)
            nbnCheckSpeed = findView(R.id.nbn_check_speed)

            // Mobile usage specific
            mobileUsageContainer = findView(R.id.mobile_usage_container)
            mobileUsageErrorCard = findView(R.id.mobile_usage_error)
            mobileUsageErrorContent = findView(R.id.mobile_usage_error_content)
            mobileUsageErrorRetryAnimation = findView(R.id.mobile_usage_retry_animation)
            mobileUsageErrorTitle = findView(R.id.mobile_usage_error_title)
            mobileUsageErrorDescription = findView(R.id.mobile_usage_error_description)
            mobileUsageErrorRetryContainer = findView(R.id.mobile_usage_error_retry_container)
            mobileUsageDisclaimerContainer = findView(R.id.mobile_usage_disclaimer_container)
            mobileUsageInactiveContainer = findView(R.id.mobile_usage_inactive_container)
            mobileUsageInactiveServiceTitle = findView(R.id.inactive_text_title)
            mobileUsageInactiveServiceText = findView(R.id.inactive_text_subtitle)
            // The manager wraps the retry Lottie view and owns its loading, error and cleared
            // states for the mobile error card.
            animationManager = InlineLoadingAnimationManager(mobileUsageErrorRetryAnimation)
            mobileUsageLoadingView = findView(R.id.mobile_usage_progress)
            mobileUsageCard = findView(R.id.mobile_usage_card)
            mobileUsageDisclaimer = findView(R.id.mobile_usage_disclaimer)
            mobileUsageDataAllowanceTitle = findView(R.id.mobile_usage_data_allowance_title)

            // Nested scrolling is turned off so the option list scrolls with the outer scroll
            // container instead of on its own.
            serviceHubList = findView<RecyclerView>(R.id.service_hub_options_list).apply {
                adapter = serviceHubListAdapter
                isNestedScrollingEnabled = false
            }

            // activity!! throws if the controller has no activity at inflation time. The method
            // references pass dialog selections straight to the presenter.
            mobileUsageTermsConditionsDialog =
                MobileUsageTermsConditionsDialog(
                    activity!!,
                    presenter::onMobileUsageTermsConditionExcessChargesSelected,
                    presenter::onMobileUsageTermsConditionsDialogAppeared,
                    presenter::onMobileUsageTermsConditionMessageUsSelected,
                    presenter::onMobileUsageTermsConditionCallUsSelected,
                    presenter::onMobileUsageTermsConditionCriticalInformationSelected)
        }
    }

    override fun onDetach(view: View) {
        presenter.onDetach()
    }

    // The container is shown and progress and error are hidden before the view check, so the
    // visibility still changes even when view is null and the content fill is skipped.
    override fun displayNBNServiceHub(serviceHub: TelcoServiceHub.NBN) {
        serviceHubContainer.visibility = View.VISIBLE
        progress.visibility = View.GONE
        errorView.visibility = View.GONE
        view?.let { view ->
            val formattedCost = view.context.getString(
                R.string.dollar_amount,
                serviceHub.planMonthlyCost.roundTo(2)
            )
            serviceHubIdentifier.text = serviceHub.address
            nbnPlanName.text = serviceHub.planName
            nbnPlanCost.text = view.context.getString(R.string.service_hub_cost_per_month, formattedCost)
            nbnPlanCost.contentDescription = view.context.getString(R.string.accessibility_service_hub_cost_per_month, formattedCost)
            // Each call replaces the previous listener, so a tap always uses the speed check URL
            // of the most recent hub shown.
            nbnCheckSpeed.setOnClickListener {
                presenter.onNBNSpeedCheckSelected(serviceHub.speedCheckUrl)
            }
            // Passing this as the listener routes item taps back through managePlanSelected,
            // manageMobileSelected and orderReplacementSelected.
            serviceHubListAdapter.submitList(ServiceHubItemMapper.mapTelcoServiceHubSections(view.context, this, serviceHub))
        }
    }

    // Unlike the NBN path, this path hides the NBN usage block and shows the mobile usage
    // container explicitly.
    override fun displayMobileServiceHub(serviceHub: TelcoServiceHub.Mobile) {
        serviceHubContainer.visibility = View.VISIBLE
        nbnUsageContainer.visibility = View.GONE
        mobileUsageContainer.visibility = View.VISIBLE
        progress.visibility = View.GONE
        errorView.visibility = View.GONE
        view?.let { view ->
            serviceHubIdentifier.text = serviceHub.mobileNumber
            serviceHubListAdapter.submitList(
                ServiceHubItemMapper.mapTelcoServiceHubSections(view.context, this, serviceHub))
        }
    }

    // This and the next few overrides hand presenter decisions to the mobile usage card unchanged.
    // The card owns how additional data, progress and content descriptions are drawn.
    override fun showAdditionalMobileUsageDataProgress(totalDataLimit: Double) {
        mobileUsageCard.showAdditionalDataProgress(totalDataLimit)
    }

    override fun showAdditionalMobileUsageDataInfo(additionalLimit: Double, additionalCost: Double?) {
        mobileUsageCard.showAdditionalDataInfo(additionalLimit, additionalCost)
    }

    override fun hideAdditionalMobileUsageDataInfo() {
        mobileUsageCard.hideAdditionalDataInfo()
    }

    override fun setMobileUsageContentDescriptionWithinAllowance(
        productName: String,
        mobileUsage: MobileUsage,
        showUsageLimit: Boolean
    ) {
        mobileUsageCard.setContentDescriptionWithinAllowance(productName, mobileUsage, showUsageLimit)
    }

    override fun setMobileUsageContentDescriptionOverAllowance(
        productName: String,
        mobileUsage: MobileUsage,
        showUsageLimit: Boolean
    ) {
        mobileUsageCard.setContentDescriptionOverAllowance(productName, mobileUsage, showUsageLimit)
    }

    override fun hideAdditionalMobileUsageDataProgress() {
        mobileUsageCard.hideAdditionalDataProgress()
    }

    // The in-flight state swaps the error card, usage card and disclaimer for the inactive card.
    // That card gets non-actionable elevation because it has no tap action here.
    override fun showInFlightMobileConnection() {
        mobileUsageErrorCard.visibility = View.GONE
        mobileUsageCard.visibility = View.GONE
        mobileUsageDisclaimerContainer.visibility = View.GONE
        mobileUsageInactiveContainer.visibility = View.VISIBLE
        mobileUsageInactiveContainer.setActionableCardElevation(false)
        mobileUsageInactiveServiceTitle.text = resources!!.getString(R.string.connection_in_progress)
        mobileUsageInactiveServiceText.text = resources!!.getString(R.string.mobile_usage_inflight_description)
    }

    override fun showInactiveMobileConnection() {
        mobileUsageCard.visibility = View.GONE
        mobileUsageDisclaimerContainer.visibility = View.GONE
        mobileUsageInactiveContainer.visibility = View.VISIBLE

        // Wrapping the CharSequence from getText in a SpannableString keeps the resource's
        // annotation spans, which the themed span helper uses to find the link text.
        val inActiveMobileSubText = SpannableString(resources!!.getText(R.string.service_hub_mobile_service_inactive_state_description))
        mobileUsageInactiveServiceText.run {
            text = inActiveMobileSubText.toThemedCustomSpanWithClickListener(
                linkColour =  ContextCompat.getColor(view!!.context, R.color.ocean_blue),
                linkTextAnnotations = arrayOf("message_us_link")
            ) {
                // This handler ignores the tag it receives, so a tap on any span the helper makes
                // clickable here reaches the same presenter call.
                presenter.onInActiveMobileConnectionMessageUsSelected()
            }

            // Without LinkMovementMethod, clickable spans in a TextView do not receive taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    // showWithFocus both shows the progress view and moves focus to it, while the error view and
    // content stay hidden until a display or error call arrives.
    override fun showLoading() {
        progress.showWithFocus()
        errorView.visibility = View.GONE
        serviceHubContainer.visibility = View.GONE
    }

    // The loading view and error card are hidden and the retry animation is cleared before the
    // card renders, so a successful retry leaves no error state behind.
    override fun showMobileUsage(
        productName: String,
        mobileNumber: String?,
        mobileUsage: MobileUsage,
        dataBarred: Boolean
    ) {
        mobileUsageLoadingView.visibility = View.GONE
        mobileUsageContainer.visibility = View.VISIBLE
        mobileUsageCard.visibility = View.VISIBLE
        mobileUsageErrorCard.visibility = View.GONE
        animationManager.clearAnimation()
        mobileUsageCard.showUsageSummary(productName, mobileNumber, mobileUsage, dataBarred)
    }

    override fun showMobileUsageAllowanceLimit(limit: Double, hasAdditionalData: Boolean) {
        mobileUsageCard.showAllowanceLimit(limit, hasAdditionalData)
    }

    override fun showMobileUsageDataInfo(totalDataUsed: Double, totalDataLimit: Double, showUsageLimit: Boolean) {
        mobileUsageCard.showDataInfo(totalDataUsed, totalDataLimit, showUsageLimit)
    }

    override fun showMobileUsageProgress(baseDataUsedPercentage: Float, additionalDataUsedPercentage: Float?) {
        mobileUsageCard.showProgress(baseDataUsedPercentage, additionalDataUsedPercentage)
    }

    override fun navigateToPhone(phoneNumber: String) {
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel://${phoneNumber.replace(Regex("\\s"), "")}")))
    }

    // The root router is used so the messaging screen is pushed over the whole stack rather than
    // inside this controller's router.
    override fun navigateToMessaging(entryPoint: String) {
        rootRouter().navigateToController(MessagingController(entryPoint))
    }

    // The item listener callbacks only forward to the presenter, which decides where to navigate.
    override fun managePlanSelected(contractNumber: String) {
        presenter.onViewPlanSelected(contractNumber)
    }

    override fun manageMobileSelected(url: WebUrl) {
        presenter.onManageMobileSelected(url)
    }

    override fun orderReplacementSelected(url: WebUrl) {
        presenter.onOrderReplacementSelected(url)
    }

    // External links open through the root router, like the other full-screen destinations here.
    override fun navigateToLink(webUrl: WebUrl) {
        ExternalWebNavigator.navigateToExternalWeb(webUrl, rootRouter())
    }

    override fun navigateToViewPlan(viewPlan: TelcoServiceHub.Setting.TelcoViewPlan) {
        rootRouter().navigateToController(TelcoViewPlanController(viewPlan))
    }

    // The exception is mapped to a title, message and retry flag. The retry flag alone decides
    // whether the retry row, the card tap and the ripple are enabled.
    override fun showMobileUsageError(cause: Throwable) {
        mobileUsageLoadingView.visibility = View.GONE
        mobileUsageCard.visibility = View.GONE
        mobileUsageDisclaimerContainer.visibility = View.GONE
        mobileUsageErrorCard.visibility = View.VISIBLE
        val presentableError = PresentableExceptionMapper.map(cause, resources!!)
        val enableRetry = presentableError.enableRetry

        mobileUsageErrorRetryContainer.visibility = if (enableRetry) View.VISIBLE else View.GONE
        mobileUsageErrorTitle.run {
            // The 24dp margins and 40dp vertical padding are set to fixed values, not added, so
            // repeated errors leave the layout unchanged.
            updateLayoutParams<ViewGroup.MarginLayoutParams> { topMargin = dpToPx(24) }
        }
        mobileUsageErrorRetryContainer.run {
            updateLayoutParams<ViewGroup.MarginLayoutParams> { bottomMargin = dpToPx(24) }
        }

        val padding = mobileUsageErrorContent.dpToPx(40)
        mobileUsageErrorContent.setPadding(
            mobileUsageErrorContent.paddingLeft, padding,
            mobileUsageErrorContent.paddingRight, padding)

        // With retry enabled, both the retry row and the whole card call onMobileUsageRetry, and
        // the card gets raised elevation and a selectable ripple foreground so the tap target is
        // visible.
        if (enableRetry) {
            mobileUsageErrorRetryContainer.isClickable = true
            mobileUsageErrorRetryContainer.setOnClickListener {
                presenter.onMobileUsageRetry()
            }
            mobileUsageErrorCard.setActionableCardElevation(true)
            mobileUsageErrorCard.foreground =
                mobileUsageErrorCard.context.getDrawableFromAttrRes(R.attr.selectableItemBackground)
            mobileUsageErrorCard.isClickable = true
            mobileUsageErrorCard.setOnClickListener {
                presenter.onMobileUsageRetry()
            }
        } else {
            mobileUsageErrorContent.setCardBackground(false)
        }

        mobileUsageErrorTitle.text = presentableError.title
        mobileUsageErrorDescription.text = presentableError.message

        // The error animation plays on the retry Lottie view that showMobileUsageRetryInProgress
        // later switches to loading.
        animationManager.animateError()
    }

    override fun showMobileUsageLoading() {
        mobileUsageLoadingView.showWithFocus()
    }

    // Only a span tagged excess_charges_link triggers the presenter. Taps on other tags do
    // nothing.
    override fun showMobileUsageDisclaimerWithinAllowance() {
        val disclaimerSneakPeek = SpannableString(mobileUsageDisclaimer.resources.getText(R.string.mobile_usage_terms_excess_charges_warning))
        mobileUsageDisclaimer.text =
            disclaimerSneakPeek.toThemedCustomSpanWithClickListener(
                linkColour = ContextCompat.getColor(view!!.context, R.color.ocean_blue),
                linkTextAnnotations = arrayOf("excess_charges_link")
            ) { spanTag ->
                if (spanTag == "excess_charges_link") {
                    presenter.onMobileUsageExcessChargesSelected()
                }
            }

        mobileUsageDisclaimer.movementMethod = LinkMovementMethod.getInstance()
    }

    // This appends the find-out-more resource text as a link. On its tag it records analytics
    // first and then runs the caller's action. It reads resources!! and view!!, so it throws if
    // called while the controller has no view.
    private fun SpannableStringBuilder.appendFindOutMoreDisclaimer(onFindOutMoreClicked: () -> Unit) {
        val disclaimerMoreInfo = SpannableString(
            resources!!
                .getText(R.string.mobile_usage_data_disclaimer_find_out_more))

        append(
            disclaimerMoreInfo.toThemedCustomSpanWithClickListener(
                linkColour = ContextCompat.getColor(view!!.context, R.color.ocean_blue),
                linkTextAnnotations = arrayOf(ANNOTATION_MOBILE_USAGE_FIND_OUT_MORE)
            ) { spanTag ->

                if (spanTag == ANNOTATION_MOBILE_USAGE_FIND_OUT_MORE) {
                    presenter.captureMobileUsageFindOutMoreAnalytics()
                    onFindOutMoreClicked()
                }
            })
    }

    // The subtitle is formatted with the ordinal, and then the find-out-more link is appended. The
    // shared dialog must be set to this case inside apply before show, or it would display
    // whichever case was configured last.
    override fun showMobileUsageDisclaimerWithMaxExtraAllowanceNotReached(
        extraAllowanceOrdinal: String,
        maximumExtraDataAllowance: String,
        mobileSupportPhoneNumber: String) {
        mobileUsageDisclaimerContainer.visibility = View.VISIBLE
        mobileUsageDisclaimer.run {
            text = SpannableStringBuilder().apply {
                append(
                    resources.getString(
                        R.string.mobile_usage_notifications_max_allowance_not_reached_subtitle,
                        extraAllowanceOrdinal
                    )
                )

                appendFindOutMoreDisclaimer {
                    mobileUsageTermsConditionsDialog.apply {
                        showMaxExtraAllowanceNotReached(extraAllowanceOrdinal,
                            maximumExtraDataAllowance,
                            mobileSupportPhoneNumber)
                    }.show()
                }
            }
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    // This case also sets the allowance title. The span handler branches on two tags, call and
    // message. Other tags fall through with no action.
    override fun showMobileUsageDisclaimerWithMaxExtraAllowanceExceeded(
        maximumExtraDataAllowance: String,
        mobileSupportPhoneNumber: String) {
        mobileUsageDisclaimerContainer.visibility = View.VISIBLE
        mobileUsageDataAllowanceTitle.text =
            resources?.getString(R.string.mobile_usage_data_disclaimer_max_allowance_exceeded_title)

        val hasExceededExtraDataAllowance = SpannableString(
            mobileUsageDisclaimer.resources.getText(R.string.mobile_usage_data_disclaimer_max_allowance_exceeded))
        mobileUsageDisclaimer.run {
            text = SpannableStringBuilder().apply {
                append(
                    hasExceededExtraDataAllowance.toThemedCustomSpanWithClickListener(
                        linkColour = ContextCompat.getColor(view!!.context, R.color.ocean_blue),
                        linkTextAnnotations = arrayOf(ANNOTATION_MOBILE_USAGE_CALL_US, ANNOTATION_MOBILE_USAGE_MESSAGE_US)
                    ) { spanTag ->

                        if (spanTag == ANNOTATION_MOBILE_USAGE_CALL_US) {
                            presenter.onMobileUsageCallUsSelected()
                        } else if (spanTag == ANNOTATION_MOBILE_USAGE_MESSAGE_US) {
                            presenter.onMobileUsageMessageUsSelected()
                        }
                    }
                )

                // The find-out-more link configures the shared dialog for the exceeded case before
                // show is called.
                appendFindOutMoreDisclaimer {
                    mobileUsageTermsConditionsDialog.apply {
                        showMaxExtraAllowanceExceeded(maximumExtraDataAllowance, mobileSupportPhoneNumber)
                    }.show()
                }
            }
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    // This mirrors the not-reached case, but with the reached subtitle and dialog content keyed by
    // the maximum allowance ordinal.
    override fun showMobileUsageDisclaimerWithMaxExtraAllowanceReached(
        maximumExtraDataAllowanceOrdinal: String,
        maximumExtraDataAllowance: String,
        mobileSupportPhoneNumber: String) {
        mobileUsageDisclaimerContainer.visibility = View.VISIBLE
        mobileUsageDisclaimer.run {
            text = SpannableStringBuilder().apply {
                append(
                    resources.getString(
                        R.string.mobile_usage_notifications_max_allowance_reached_subtitle,
                        maximumExtraDataAllowanceOrdinal
                    )
                )

                appendFindOutMoreDisclaimer {
                    mobileUsageTermsConditionsDialog.apply {
                        showMaxExtraAllowanceReached(maximumExtraDataAllowanceOrdinal,
                            maximumExtraDataAllowance, mobileSupportPhoneNumber)
                    }.show()
                }
            }
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    // Here the retry calls presenter onRetry, not onMobileUsageRetry, and the mapped error's
    // enableRetry flag is passed along to showRefreshError.
    override fun showMobileUsageRefreshError(cause: Throwable) {
        mobileUsageLoadingView.visibility = View.GONE
        showRefreshError(PresentableExceptionMapper.map(cause, resources!!).enableRetry, presenter::onRetry)
    }

    // The card is made non-clickable while the loading animation runs, so repeated taps on the
    // card cannot start another retry. The card becomes clickable again only when
    // showMobileUsageError enables retry.
    override fun showMobileUsageRetryInProgress() {
        animationManager.animateLoading()
        mobileUsageErrorCard.isClickable = false
    }

    // The screen-level error hides both the content and the progress view. The error view's retry
    // calls presenter onRetry.
    override fun showError(cause: Throwable) {
        serviceHubContainer.visibility = View.GONE
        progress.visibility = View.GONE
        errorView.run {
            visibility = View.VISIBLE
            showError(cause,
                onRetry = { presenter.onRetry() })
        }
    }

    // Despite its name, the parameter is a string resource ID. If resources is null, the title is
    // set to null.
    override fun showToolbarTitle(serviceType: Int) {
        toolbar.title = resources?.getString(serviceType)
    }
}
