/*
 * Shows the data usage screen for one mobile service, which arrives in the args bundle and is
 * handed to a presenter that drives every screen state through the MobileUsageContract.View
 * callbacks below. onCreateView must run first, because it creates the presenter and binds every
 * view reference that the callbacks later touch. onAttach and onDetach pass the controller to the
 * presenter and release it again. The callbacks switch between the loading view, the error card,
 * the inactive containers and the usage container, and build the disclaimer and alert text. That
 * text uses annotated, clickable spans whose taps go back to the presenter. Presenter-driven
 * navigation leaves through the root router or a dial intent.
 */
package au.com.mitenor.aglenergydev.view.usage.mobile

import android.animation.Animator
import android.animation.AnimatorSet
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.text.toSpanned
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.repository.FeatureRepository
import au.com.mitenor.aglenergydev.data.usage.model.telco.TelecommunicationService
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.util.toOrdinal
import au.com.mitenor.aglenergydev.view.common.InlineLoadingAnimationManager
import au.com.mitenor.aglenergydev.view.common.PresentableExceptionMapperDeprecated
import au.com.mitenor.aglenergydev.view.common.binding.setActionableCardElevation
import au.com.mitenor.aglenergydev.view.common.binding.setCardBackground
import au.com.mitenor.aglenergydev.view.messaging.MessagingController
import au.com.mitenor.aglenergydev.view.usage.mobile.model.MobileUsage
import au.com.mitenor.aglenergydev.view.util.applyArgAnnotations
import au.com.mitenor.aglenergydev.view.util.applyThemedCustomSpanWithClickListener
import au.com.mitenor.aglenergydev.view.util.dpToPx
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.getDrawableFromAttrRes
import au.com.mitenor.aglenergydev.view.util.instanceInjector
import au.com.mitenor.aglenergydev.view.util.intDimen
import au.com.mitenor.aglenergydev.view.util.navigateToController
import au.com.mitenor.aglenergydev.view.util.rootRouter
import au.com.mitenor.aglenergydev.view.util.setup
import au.com.mitenor.aglenergydev.view.util.showRefreshError
import au.com.mitenor.aglenergydev.view.util.showWithFocus
import au.com.mitenor.aglenergydev.view.util.singletonInjector
import au.com.mitenor.aglenergydev.view.util.toThemedCustomSpanWithClickListener
import au.com.mitenor.aglenergydev.view.util.visibilityWithText

import com.airbnb.lottie.LottieAnimationView
import com.bluelinelabs.conductor.Controller

import app.clicks.ExternalWebNavigator

import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle

/**
 * The args default to null only for the Kotlin signature. The init block rejects any bundle that
 * lacks the service key, so the Bundle constructor must still receive a bundle that carries the
 * parcelable, as Conductor passes back when it restores a controller.
 */
class MobileUsageController(args: Bundle? = null) : Controller(args), MobileUsageContract.View {
    companion object {
        /**
         * The bundle key under which the constructor stores the parcelable mobile service.
         * onCreateView reads it back from the same key.
         */
        private const val KEY_MOBILE_SERVICE = "KEY_MOBILE_SERVICE"

        /**
         * These annotation names are passed to the clickable span helpers. They are compared
         * against the annotation value that the click callback reports, so each must match the
         * annotation value in the annotated string resources.
         */
        private const val ANNOTATION_CALL_US = "call_us_link"
        private const val ANNOTATION_MESSAGE_US = "message_us_link"
        private const val ANNOTATION_EXCESS_CHARGES = "excess_charges_link"
    }

    /**
     * Wraps the service in a fresh Bundle under KEY_MOBILE_SERVICE, so instances built through
     * this constructor always satisfy the init check.
     */
    constructor(mobileService: TelecommunicationService.Mobile) : this(Bundle().apply {
        putParcelable(KEY_MOBILE_SERVICE, mobileService)
    })

    /**
     * Runs after the primary constructor for both constructors. A null bundle or a missing key
     * throws IllegalArgumentException here, so a bad controller fails on construction rather than
     * later in onCreateView.
     */
    init {
        require(args?.containsKey(KEY_MOBILE_SERVICE) == true) {
            "Must pass in a mobile service to display usage"
        }
    }

    /**
     * Created on first use with the LONG localized date style of the default locale. The same
     * instance formats the content descriptions and is handed to the summary mapper, so both show
     * dates in one style.
     */
    private val dateFormatter: DateTimeFormatter by lazy { DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG) }

    /**
     * Assigned in onCreateView. Calling onAttach, onDetach, refresh or any click path before then
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: MobileUsageContract.Presenter
    /**
     * Wraps the Lottie retry animation and is built in onCreateView once that view has been found.
     * showError, showRetryInProgress and showMobileUsageSummary switch it between its error,
     * loading and cleared states.
     */
    private lateinit var animationManager: InlineLoadingAnimationManager
    /**
     * The progress animation currently running. showUsageProgress keeps it so the next call can
     * cancel it before starting a new one. It stays null until the first call.
     */
    private var progressAnimation: AnimatorSet? = null

    private lateinit var featureRepository: FeatureRepository
    /**
     * From here down, each view reference is bound in onCreateView from the inflated layout. When
     * the view is recreated, the new binding replaces the old references.
     */
    private lateinit var toolbar: Toolbar
    private lateinit var errorCard: CardView
    private lateinit var errorContent: LinearLayout
    private lateinit var errorRetryAnimation: LottieAnimationView
    private lateinit var errorTitle: TextView
    private lateinit var errorDescription: TextView
    private lateinit var errorRetryContainer: View
    /**
     * Of the two inactive containers, showInactiveConnection hides this one and shows the one
     * below it.
     */
    private lateinit var inactiveContainer: View
    private lateinit var inactiveContainerIA: View
    private lateinit var inactiveServiceText: TextView
    private lateinit var inactiveServiceTextIA: TextView
    private lateinit var loadingView: View
    private lateinit var usageContainer: View
    private lateinit var usageCard: CardView
    private lateinit var usageCardLayout: ConstraintLayout
    private lateinit var usageNotificationCard: CardView
    private lateinit var usageNotificationTitle: TextView
    private lateinit var usageNotificationSubtitle: TextView
    private lateinit var usageIcon: View
    private lateinit var mobileHeaderServiceNumber: TextView
    private lateinit var mobileServiceHeader: View
    private lateinit var planName: TextView
    private lateinit var usageDataPeriod: TextView
    private lateinit var usageConsumption: TextView
    private lateinit var usageLimit: TextView
    private lateinit var additionalDataProgressGroup: View
    private lateinit var additionalDataInfoGroup: View
    private lateinit var additionalData: TextView
    private lateinit var additionalDataCost: TextView
    private lateinit var totalDataIncludingAdditionalAllowance: TextView
    private lateinit var allowanceLimit: TextView
    private lateinit var allocatedDataProgress: MobileUsageProgress
    private lateinit var additionalDataProgress: MobileUsageProgress
    private lateinit var usageSummary: TextView
    private lateinit var usageAdditionalDataDisplayDisclaimer: TextView
    private lateinit var usageAdditionalDataDisplayDisclaimerDivider: View
    private lateinit var usageDisclaimer: TextView
    private lateinit var usageServiceType: TextView
    private lateinit var usageServiceNumber: TextView
    private lateinit var usageContentServiceType: TextView
    private lateinit var usageContentServiceNumber: TextView
    private lateinit var usageHeaderContainer: ViewGroup

    /**
     * Opens the external link through the router that rootRouter returns, not through this
     * controller's own router.
     */
    override fun navigateToLink(url: WebUrl) {
        ExternalWebNavigator.navigateToExternalWeb(url, rootRouter())
    }

    /**
     * Pushes a messaging screen, opened with the given entry point, onto the root router.
     */
    override fun navigateToMessaging(entryPoint: String) {
        rootRouter().navigateToController(MessagingController(entryPoint))
    }

    override fun navigateToPhone(mobileSupportPhoneNumber: String) {
        startActivity(
            Intent(
                Intent.ACTION_DIAL,
                Uri.parse(
                    "tel://${
                        mobileSupportPhoneNumber.replace(Regex("\\s"), "")
                    }"
                )
            )
        )
    }

    /**
     * The divider is hidden along with the disclaimer, so no separator is left with nothing under
     * it.
     */
    override fun hideAdditionalDataDisplayDisclaimer() {
        usageAdditionalDataDisplayDisclaimer.visibility = View.GONE
        usageAdditionalDataDisplayDisclaimerDivider.visibility = View.GONE
    }

    override fun hideAdditionalDataProgress() {
        additionalDataProgressGroup.visibility = View.GONE
    }

    override fun hideAdditionalUsageDataInfo() {
        additionalDataInfoGroup.visibility = View.GONE
        // Without the additional data rows, the consumption label sits directly below the data period
        ConstraintSet().run {
            // clone copies the card's current constraints. connect then rewires only the label's
            // top edge, and applyTo writes the set back, so every other constraint in the card
            // stays as it was.
            clone(usageCardLayout)
            connect(
                R.id.mobile_usage_consumed_so_far_label,
                ConstraintSet.TOP,
                R.id.mobile_usage_data_period,
                ConstraintSet.BOTTOM
            )
            applyTo(usageCardLayout)
        }
    }

    /**
     * Drops the header's bottom padding to zero, keeping its other padding, so the hidden icon and
     * number leave no empty gap. showServiceHeader may restore the padding later.
     */
    override fun hideServiceHeader() {
        usageHeaderContainer.setPadding(
            usageHeaderContainer.paddingLeft,
            usageHeaderContainer.paddingTop,
            usageHeaderContainer.paddingRight,
            0
        )
        usageIcon.visibility = View.GONE
        mobileServiceHeader.visibility = View.GONE
    }

    /**
     * Hides the service type and number rows. showServiceInformation shows them again.
     */
    override fun hideServiceInformation() {
        usageServiceType.visibility = View.GONE
        usageServiceNumber.visibility = View.GONE
    }

    /**
     * Hides the whole alert card. Each showUsageAlert variant makes it visible again.
     */
    override fun hideUsageAlert() {
        usageNotificationCard.visibility = View.GONE
    }

    /**
     * Gives the presenter this view on every attach. The presenter must be created first, which
     * onCreateView does before Conductor attaches the view.
     */
    override fun onAttach(view: View) {
        presenter.onAttach(this)
    }

    /**
     * Reads the service, creates this view's presenter, and binds all view fields before returning
     * the layout. Conductor then adds the returned view itself, which is why inflate is called
     * with attachToRoot false.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        // The init block already required the key, so this is null only if the stored value is
        // null or cannot be read as a Mobile service.
        val mobileService =
            args.getParcelable<TelecommunicationService.Mobile>(KEY_MOBILE_SERVICE)!!
        // A new presenter is provided each time the view is created, replacing any earlier one
        // held in the field.
        presenter = instanceInjector.provideMobileUsagePresenter(mobileService)
        featureRepository = singletonInjector.provideFeatureRepository()

        return inflater.inflate(R.layout.controller_mobile_usage, container, false).apply {
            toolbar = findView(R.id.usage_toolbar)
            errorCard = findView(R.id.mobile_usage_error)
            errorContent = findView(R.id.mobile_usage_error_content)
            errorRetryAnimation = findView(R.id.mobile_usage_retry_animation)
            errorTitle = findView(R.id.mobile_usage_error_title)
            errorDescription = findView(R.id.mobile_usage_error_description)
            errorRetryContainer = findView(R.id.mobile_usage_error_retry_container)
            inactiveContainer = findView(R.id.mobile_usage_inactive_container)
            inactiveContainerIA = findView(R.id.mobile_usage_inactive_container_ia)
            inactiveServiceText = findView(R.id.mobile_usage_inactive_text)
            inactiveServiceTextIA = findView(R.id.inactive_text_subtitle)

            // Must come after errorRetryAnimation is found, because the manager is built around
            // that view.
            animationManager = InlineLoadingAnimationManager(errorRetryAnimation)

            loadingView = findView(R.id.mobile_usage_progress)
            usageContainer = findView(R.id.mobile_usage_container)
            usageCard = findView(R.id.mobile_usage_card)
            usageCardLayout = findView(R.id.mobile_usage_card_layout)
            usageNotificationCard = findView(R.id.mobile_usage_notifications_card)
            usageNotificationTitle = findView(R.id.mobile_usage_notifications_title)
            usageNotificationSubtitle = findView(R.id.mobile_usage_notifications_subtitle)
            usageIcon = findView(R.id.mobile_usage_header_icon)
            mobileHeaderServiceNumber = findView(R.id.mobile_usage_header_service_number)
            mobileServiceHeader = findView(R.id.group_mobile_service_identifier)
            planName = findView(R.id.mobile_usage_plan_name)
            usageDataPeriod = findView(R.id.mobile_usage_data_period)
            usageConsumption = findView(R.id.mobile_usage_consumed_so_far)
            usageLimit = findView(R.id.mobile_usage_limit)
            additionalDataProgressGroup =
                findView(R.id.mobile_usage_additional_data_progress_group)
            additionalDataInfoGroup = findView(R.id.mobile_usage_additional_data_info_group)
            additionalData = findView(R.id.mobile_usage_additional_data)
            additionalDataCost = findView(R.id.mobile_usage_additional_data_cost)
            totalDataIncludingAdditionalAllowance = findView(R.id.mobile_usage_total_limit)
            allowanceLimit = findView(R.id.mobile_usage_data_allowance_limit)
            allocatedDataProgress = findView(R.id.mobile_usage_data_progress)
            additionalDataProgress = findView(R.id.mobile_usage_additional_data_progress)
            usageSummary = findView(R.id.mobile_usage_summary)
            usageAdditionalDataDisplayDisclaimer =
                findView(R.id.mobile_usage_additional_data_display_disclaimer)
            usageAdditionalDataDisplayDisclaimerDivider =
                findView(R.id.mobile_usage_additional_data_display_disclaimer_divider)
            usageDisclaimer = findView(R.id.mobile_usage_disclaimer)
            usageServiceType = findView(R.id.mobile_usage_service_type)
            usageServiceNumber = findView(R.id.mobile_usage_service_number)
            usageContentServiceType = findView(R.id.mobile_usage_content_service_type)
            usageContentServiceNumber = findView(R.id.mobile_usage_content_service_number)
            usageHeaderContainer = findView(R.id.mobile_usage_header_container)

            // The back-arrow drawable and both the root router and this controller's router go to
            // the toolbar setup helper.
            val closeDrawable =
                AppCompatResources.getDrawable(context, R.drawable.ic_arrow_back_black_24dp)
            toolbar.setup(rootRouter(), router, this@MobileUsageController, closeDrawable)
        }
    }

    /**
     * Pairs with onAttach, so the presenter only holds the view while it is attached.
     */
    override fun onDetach(view: View) {
        presenter.onDetach()
    }

    /**
     * A public entry point outside the view contract that asks the presenter to reload usage.
     */
    fun refresh() {
        presenter.onRefresh()
    }

    /**
     * Builds one spoken sentence for the usage card from a format string with seven arguments.
     * Each optional part becomes an empty string when it does not apply, so the format string
     * always receives all its arguments.
     */
    override fun setContentDescriptionOverAllowance(
        productName: String,
        mobileUsage: MobileUsage,
        showUsageLimit: Boolean
    ) {
        val dateRange = resources!!.getString(
            R.string.accessible_date_range,
            dateFormatter.format(mobileUsage.startDate),
            dateFormatter.format(mobileUsage.endDate)
        )
        // The amount of data used, formatted with the same resource that the visible consumption
        // text uses.
        val usedDataSummary =
            resources!!.getString(R.string.mobile_usage_consumption_data, mobileUsage.totalDataUsed)
        // Omitted entirely when the limit is hidden. Otherwise it is "of " followed by the
        // formatted total limit, which matches the text showUsageDataInfo shows on screen.
        val dataLimit =
            if (showUsageLimit) "of ${resources!!.getString(R.string.mobile_usage_data_limit, mobileUsage.totalDataLimit)}" else ""
        // Empty when there is no additional data or it has no limit.
        val extraLimit =
            mobileUsage.additionalData?.limit?.let {
                resources!!.getString(R.string.mobile_usage_data_limit, it)
            } ?: ""
        // The excess cost is formatted to two decimals before it goes into the dollar resource, so
        // a cost of 12.5 becomes "12.50". String.format uses the default locale, so the decimal
        // separator follows it.
        val excessCharges = mobileUsage.additionalData?.cost?.let {
            resources!!.getString(
                R.string.dollar_amount,
                "%.2f".format(it.toDouble())
            )
        } ?: ""
        // Uses the same summary mapper that produces the visible summary line, so the spoken and
        // shown summaries agree.
        val usageSummary =
            MobileUsageSummaryMapper.getUsageSummaryText(mobileUsage, true, resources!!)
        // The description is set on the whole card, so a screen reader announces this one sentence
        // for the card.
        usageCard.contentDescription = resources!!.getString(
            R.string.mobile_usage_accessibility_over_allowance,
            productName,
            dateRange,
            usedDataSummary,
            dataLimit,
            extraLimit,
            excessCharges,
            usageSummary
        )
    }

    /**
     * Works like the over-allowance version but passes no extra limit or charges, because the
     * within-allowance format string takes five arguments.
     */
    override fun setContentDescriptionWithinAllowance(
        productName: String,
        mobileUsage: MobileUsage,
        showUsageLimit: Boolean
    ) {
        val dateRange = resources!!.getString(
            R.string.accessible_date_range,
            dateFormatter.format(mobileUsage.startDate),
            dateFormatter.format(mobileUsage.endDate)
        )
        val usedDataSummary =
            resources!!.getString(R.string.mobile_usage_consumption_data, mobileUsage.totalDataUsed)
        val dataLimit =
            if (showUsageLimit) "of ${resources!!.getString(R.string.mobile_usage_data_limit, mobileUsage.totalDataLimit)}" else ""
        val usageSummary =
            MobileUsageSummaryMapper.getUsageSummaryText(mobileUsage, true, resources!!)
        usageCard.contentDescription = resources!!.getString(
            R.string.mobile_usage_accessibility_within_allowance,
            productName,
            dateRange,
            usedDataSummary,
            dataLimit,
            usageSummary
        )
    }

    /**
     * Fills the disclaimer with the maximum extra allowance and shows its divider with it.
     * hideAdditionalDataDisplayDisclaimer reverses both.
     */
    override fun showAdditionalDataDisplayDisclaimer(maximumExtraDataAllowance: String) {
        usageAdditionalDataDisplayDisclaimer.visibility = View.VISIBLE
        usageAdditionalDataDisplayDisclaimer.text = usageAdditionalDataDisplayDisclaimer.resources.getString(
            R.string.mobile_usage_data_disclaimer_additional_data,
            maximumExtraDataAllowance
        )
        usageAdditionalDataDisplayDisclaimerDivider.visibility = View.VISIBLE
    }

    /**
     * Shows the second progress group and labels it with the total limit, including the additional
     * allowance, through the shared data-limit format.
     */
    override fun showAdditionalDataProgress(totalDataLimit: Double) {
        additionalDataProgressGroup.visibility = View.VISIBLE
        totalDataIncludingAdditionalAllowance.text =
            resources!!.getString(R.string.mobile_usage_data_limit, totalDataLimit)
    }

    /**
     * Shows the additional data rows. When additionalCost is null, the cost text is left as it was
     * rather than cleared.
     */
    override fun showAdditionalUsageDataInfo(additionalLimit: Double, additionalCost: Double?) {
        additionalDataInfoGroup.visibility = View.VISIBLE
        additionalData.text = resources!!.getString(
            R.string.mobile_usage_additional_data_limit,
            additionalLimit
        )
        additionalCost?.let {
            additionalDataCost.text = resources!!.getString(R.string.dollar_amount, "%.2f".format(it.toDouble()))
        }
        // The consumption label moves below the additional data cost row
        ConstraintSet().run {
            // Same clone, connect and apply sequence as in hideAdditionalUsageDataInfo, but it
            // anchors the label to the cost row instead of the data period.
            clone(usageCardLayout)
            connect(
                R.id.mobile_usage_consumed_so_far_label,
                ConstraintSet.TOP,
                R.id.mobile_usage_additional_data_cost,
                ConstraintSet.BOTTOM
            )
            applyTo(usageCardLayout)
        }
    }

    /**
     * The limit text uses the exceeded color when additional data exists and white otherwise.
     * getColor gets a null theme, so the plain color resource value is used.
     */
    override fun showAllowanceLimit(limit: Double, hasAdditionalData: Boolean) {
        allowanceLimit.text = allowanceLimit.resources.getString(R.string.mobile_usage_data_limit, limit)
        allowanceLimit.setTextColor(
            allowanceLimit.resources.getColor(
                if (hasAdditionalData)
                    R.color.mobile_usage_allowance_data_exceeded_text
                else
                    R.color.white, null
            )
        )
    }

    /**
     * Appends up to three parts in a fixed order: a bold warning title, a usage-update notice, and
     * the clickable excess-charges warning. With the defaults, a call appends the title, the
     * 24-hour notice and the warning. withUpdatedDisclaimer only matters when withUsageUpdateInfo
     * is true, where it picks the 4-hour notice.
     */
    private fun appendExcessChargesDisclaimer(
        builder: SpannableStringBuilder,
        withNote: Boolean = true,
        withUsageUpdateInfo: Boolean = true,
        withUpdatedDisclaimer: Boolean = false
    ) {
        if (withNote) {
            val note = resources!!.getString(R.string.mobile_usage_data_disclaimer_excess_charges_warning_title)
            builder.append(SpannableString(note).apply {
                // The bold span covers the whole title, from 0 to its length. The span is built on
                // its own SpannableString before appending, so it does not reach earlier text in
                // the builder.
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            })
        }
        if (withUsageUpdateInfo) {
            builder.append(
                resources!!.getString(
                    if (withUpdatedDisclaimer)
                        R.string.mobile_usage_data_disclaimer_usage_information_update_4_hours
                    else
                        R.string.mobile_usage_data_disclaimer_usage_information_update_24_hours
                )
            )
        }
        // getText is used instead of getString because only the styled CharSequence keeps the
        // annotation spans that the click helper looks for.
        val excessChargesWarning =
            resources!!.getText(R.string.mobile_usage_data_disclaimer_excess_charges_warning)
        builder.append(
            SpannableString(excessChargesWarning).toThemedCustomSpanWithClickListener(
                ContextCompat.getColor(view!!.context, R.color.ocean_blue),
                arrayOf(
                    ANNOTATION_EXCESS_CHARGES
                )
            ) { annotation ->
                if (annotation == ANNOTATION_EXCESS_CHARGES) {
                    presenter.onExcessChargesSelected()
                }
            }
        )
    }

    /**
     * Appends the access warning, then the bold boost-charges sentence. With alerts enabled, the
     * maximum allowance must parse as an Int so it can be turned into an ordinal. A non-numeric
     * string such as "two" throws NumberFormatException. With alerts off, the string is used as
     * given.
     */
    private fun appendPauseWarningDisclaimer(
        builder: SpannableStringBuilder,
        maximumExtraDataAllowance: String,
        isAdditionalDataAlertEnabled: Boolean
    ) {
        val boostPauseWarningDataAccess =
            if (isAdditionalDataAlertEnabled)
                resources!!.getString(
                    R.string.mobile_usage_data_disclaimer_boost_pause_warning_data_access_with_alert_enabled,
                    maximumExtraDataAllowance.toInt().toOrdinal()
                )
            else
                resources!!.getString(
                    R.string.mobile_usage_data_disclaimer_boost_pause_warning_data_access,
                    maximumExtraDataAllowance
                )
        builder.append(boostPauseWarningDataAccess)
        // The charges sentence gets its own bold SpannableString, so only that sentence is bold in
        // the builder.
        builder.append(
            SpannableString(
                resources!!
                    .getString(R.string.mobile_usage_data_disclaimer_boost_data_charges)
            ).apply {
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        )
    }

    /**
     * Appends the resume notice, then the find-out-more sentence only when alerts are off, then
     * the contact text. The phone number is applied to the contact text through
     * applyArgAnnotations before its call and message annotations are themed as links.
     */
    private fun appendDataAccessResumeDisclaimer(
        builder: SpannableStringBuilder,
        mobileSupportPhoneNumber: String,
        maximumExtraDataAllowance: String,
        isAdditionalDataAlertEnabled: Boolean
    ) {
        builder.append(resources!!.getString(R.string.mobile_usage_data_disclaimer_data_access_resume))
        if (!isAdditionalDataAlertEnabled) {
            builder.append(
                resources!!.getString(
                    R.string.mobile_usage_data_disclaimer_data_access_resume_find_out_more,
                    maximumExtraDataAllowance
                )
            )
        }
        val phoneAndEmail =
            resources!!.getText(R.string.mobile_usage_data_disclaimer_data_access_resume_contact)
        builder.append(
            SpannableString(phoneAndEmail).applyArgAnnotations(mobileSupportPhoneNumber)
                .toThemedCustomSpanWithClickListener(
                    ContextCompat.getColor(view!!.context, R.color.ocean_blue),
                    arrayOf(ANNOTATION_CALL_US, ANNOTATION_MESSAGE_US)
                ) { annotation ->
                    if (annotation == ANNOTATION_CALL_US) {
                        presenter.onCallUsSelected()
                    } else if (annotation == ANNOTATION_MESSAGE_US) {
                        presenter.onMessageUsSelected()
                    }
                })
    }

    /**
     * With alerts enabled, only the excess-charges part is shown, without the title and with the
     * 4-hour notice. Otherwise it shows the title, the 24-hour notice and the warning, then the
     * automatic boost text, the pause warning and the resume/contact text in that order.
     */
    override fun showDisclaimerWithinAllowance(
        maximumExtraDataAllowance: String,
        mobileSupportPhoneNumber: String,
        isAdditionalDataAlertEnabled: Boolean
    ) {
        val fullText = SpannableStringBuilder()
        if (isAdditionalDataAlertEnabled)
            appendExcessChargesDisclaimer(
                builder = fullText,
                withNote = false,
                withUpdatedDisclaimer = true
            )
        else {
            appendExcessChargesDisclaimer(builder = fullText)
            fullText.append(
                usageDisclaimer.resources.getString(R.string.mobile_usage_data_disclaimer_automatic_boost)
            )
            appendPauseWarningDisclaimer(
                builder = fullText,
                maximumExtraDataAllowance = maximumExtraDataAllowance,
                isAdditionalDataAlertEnabled = false
            )
            appendDataAccessResumeDisclaimer(
                builder = fullText,
                maximumExtraDataAllowance = maximumExtraDataAllowance,
                mobileSupportPhoneNumber = mobileSupportPhoneNumber,
                isAdditionalDataAlertEnabled = false
            )
        }
        // The text is replaced as a whole on each call, so earlier disclaimer states do not
        // accumulate.
        usageDisclaimer.text = fullText
        // LinkMovementMethod lets the clickable spans in the text receive taps. Without it, the
        // annotated links would render but not respond.
        usageDisclaimer.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * With alerts enabled, the usage-update notice is left out when data is barred, so a barred
     * service shows only the charges warning. With alerts off, it shows the title and the warning
     * without the update notice, then the paused-access text, the bold charges sentence and the
     * contact text.
     */
    override fun showDisclaimerWithMaxExtraAllowanceExceeded(
        maximumExtraDataAllowance: String,
        mobileSupportPhoneNumber: String,
        isAdditionalDataAlertEnabled: Boolean,
        dataBarred: Boolean
    ) {
        val fullText = SpannableStringBuilder()
        if (isAdditionalDataAlertEnabled)
            appendExcessChargesDisclaimer(
                builder = fullText,
                withNote = false,
                withUsageUpdateInfo = !dataBarred,
                withUpdatedDisclaimer = true
            )
        else {
            appendExcessChargesDisclaimer(
                builder = fullText,
                withNote = true,
                withUsageUpdateInfo = false,
                withUpdatedDisclaimer = false
            )
            fullText.append(
                usageDisclaimer.resources
                    .getString(
                        R.string.mobile_usage_data_disclaimer_boost_paused_data_access,
                        maximumExtraDataAllowance
                    )
            )
            fullText.append(
                SpannableString(
                    usageDisclaimer.resources
                        .getString(R.string.mobile_usage_data_disclaimer_boost_data_charges)
                ).apply {
                    setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            )
            appendDataAccessResumeDisclaimer(
                builder = fullText,
                maximumExtraDataAllowance = maximumExtraDataAllowance,
                mobileSupportPhoneNumber = mobileSupportPhoneNumber,
                isAdditionalDataAlertEnabled = false
            )
        }
        usageDisclaimer.text = fullText
        usageDisclaimer.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Only the opening depends on the alert flag. The pause warning and the resume/contact text
     * are appended in both branches, with the flag passed through. So with alerts enabled, the
     * pause warning uses the ordinal form and the find-out-more sentence is skipped.
     */
    override fun showDisclaimerWithMaxExtraAllowanceReached(
        maximumExtraDataAllowanceOrdinal: String,
        maximumExtraDataAllowance: String,
        mobileSupportPhoneNumber: String,
        isAdditionalDataAlertEnabled: Boolean
    ) {
        val fullText = SpannableStringBuilder()
        if (isAdditionalDataAlertEnabled)
            appendExcessChargesDisclaimer(
                builder = fullText,
                withNote = false,
                withUpdatedDisclaimer = true
            )
        else {
            appendExcessChargesDisclaimer(builder = fullText)
            fullText.append(
                usageDisclaimer.resources.getString(
                    R.string.mobile_usage_data_disclaimer_final_boost,
                    maximumExtraDataAllowanceOrdinal
                )
            )
        }
        appendPauseWarningDisclaimer(
            builder = fullText,
            maximumExtraDataAllowance = maximumExtraDataAllowance,
            isAdditionalDataAlertEnabled = isAdditionalDataAlertEnabled
        )
        appendDataAccessResumeDisclaimer(
            builder = fullText,
            maximumExtraDataAllowance = maximumExtraDataAllowance,
            mobileSupportPhoneNumber = mobileSupportPhoneNumber,
            isAdditionalDataAlertEnabled = isAdditionalDataAlertEnabled
        )
        usageDisclaimer.text = fullText
        usageDisclaimer.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Follows the within-allowance layout, except that the alerts-off branch names the current
     * boost through the ordinal argument instead of the automatic boost text.
     */
    override fun showDisclaimerWithMaxExtraAllowanceNotReached(
        extraAllowanceOrdinal: String,
        maximumExtraDataAllowance: String,
        mobileSupportPhoneNumber: String,
        isAdditionalDataAlertEnabled: Boolean
    ) {
        val fullText = SpannableStringBuilder()
        if (isAdditionalDataAlertEnabled)
            appendExcessChargesDisclaimer(
                builder = fullText,
                withNote = false,
                withUpdatedDisclaimer = true
            )
        else {
            appendExcessChargesDisclaimer(builder = fullText)
            fullText.append(
                usageDisclaimer.resources.getString(
                    R.string.mobile_usage_data_disclaimer_n_boost,
                    extraAllowanceOrdinal
                )
            )
            appendPauseWarningDisclaimer(
                builder = fullText,
                maximumExtraDataAllowance = maximumExtraDataAllowance,
                isAdditionalDataAlertEnabled = false
            )
            appendDataAccessResumeDisclaimer(
                builder = fullText,
                maximumExtraDataAllowance = maximumExtraDataAllowance,
                mobileSupportPhoneNumber = mobileSupportPhoneNumber,
                isAdditionalDataAlertEnabled = false
            )
        }
        usageDisclaimer.text = fullText
        usageDisclaimer.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Replaces both the loading view and the usage content with the error card. It sets fixed
     * spacing of 24dp margins and 40dp vertical padding, then fills in the mapped title and
     * message and plays the error animation.
     */
    override fun showError(cause: Throwable) {
        loadingView.visibility = View.GONE

        usageContainer.visibility = View.GONE
        errorCard.visibility = View.VISIBLE

        // The mapper turns the throwable into a displayable title, message and retry flag, using
        // the controller's resources.
        val exception = PresentableExceptionMapperDeprecated.map(cause, resources!!)
        val showRetryAction = exception.enableRetry

        errorRetryContainer.isVisible = showRetryAction

        // The spacing is set in code each time, so the error layout looks the same whichever path
        // showed the card.
        errorTitle.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = errorTitle.dpToPx(24)
        }
        errorRetryContainer.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            bottomMargin = errorRetryContainer.dpToPx(24)
        }
        with(errorContent) {
            val vertical = errorContent.dpToPx(40)
            setPadding(paddingLeft, vertical, paddingRight, vertical)
        }

        // Retry is offered both through the retry container and by tapping the whole card
        if (showRetryAction) {
            errorRetryContainer.isClickable = true
            errorRetryContainer.setOnClickListener {
                presenter.onRetry()
            }

            errorCard.setActionableCardElevation(true)
            errorCard.foreground = errorCard.context.getDrawableFromAttrRes(R.attr.selectableItemBackground)
            errorCard.isClickable = true
            errorCard.setOnClickListener {
                presenter.onRetry()
            }
        } else {
            // When retry is not offered, the content gets the non-actionable card background
            // instead of the clickable styling.
            errorContent.setCardBackground(false)
        }

        errorTitle.text = exception.title
        errorDescription.text = exception.message
        animationManager.animateError()
    }

    /**
     * Reuses the error card to show that a connection is in progress, with the retry row hidden
     * and 24dp of spacing above the title and below the description.
     */
    override fun showInFlightConnection() {
        errorCard.visibility = View.VISIBLE
        errorRetryContainer.visibility = View.GONE
        errorDescription.text = resources!!.getString(R.string.mobile_usage_inflight_description)
        errorTitle.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = errorTitle.dpToPx(24)
        }
        errorTitle.text = errorTitle.resources.getString(R.string.connection_in_progress)
        errorDescription.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            bottomMargin = errorDescription.dpToPx(24)
        }
        errorDescription.text = errorDescription.resources.getString(R.string.mobile_usage_inflight_description)
    }

    /**
     * Swaps the plain inactive container for the other one and themes its description text. Any
     * tap on a themed annotation opens messaging, because the callback does not check which
     * annotation was tapped.
     */
    override fun showInactiveConnection() {
        inactiveContainer.visibility = View.GONE
        inactiveContainerIA.visibility = View.VISIBLE
        inactiveServiceTextIA.applyThemedCustomSpanWithClickListener(
            resources!!.getText(R.string.mobile_usage_inactive_state_description)
                .toSpanned(),
            R.color.ocean_blue,
            arrayOf(ANNOTATION_MESSAGE_US)
        ) {
            presenter.onMessageUsSelected()
        }
    }

    /**
     * Shows the loading view through showWithFocus. The view is hidden again by showError,
     * showRefreshError or showMobileUsageSummary.
     */
    override fun showLoading() {
        loadingView.showWithFocus()
    }

    /**
     * Switches to the usage content, hides the loading view and error card, and stops the retry
     * animation. It then copies each field of the summary that the mapper builds onto its view.
     */
    override fun showMobileUsageSummary(
        productName: String,
        mobileNumber: String?,
        mobileUsage: MobileUsage,
        dataBarred: Boolean
    ) {
        loadingView.visibility = View.GONE
        usageContainer.visibility = View.VISIBLE
        errorCard.visibility = View.GONE
        animationManager.clearAnimation()

        val summary = MobileUsageSummaryMapper.map(
            productName = productName,
            mobileNumber = mobileNumber,
            mobileUsage = mobileUsage,
            dataBarred = dataBarred,
            resources!!,
            dateFormatter = dateFormatter
        )

        usageContentServiceType.text = summary.serviceType
        // Visibility comes from the mapped summary rather than from whether mobileNumber is null.
        usageContentServiceNumber.isVisible = summary.isMobileNumberVisible
        usageContentServiceNumber.text = summary.mobileNumber
        planName.text = summary.planName
        usageDataPeriod.text = summary.usageDataPeriod
        usageSummary.text = summary.usageSummary
        // The summary icon is drawn at the start of the text. The other three positions are
        // cleared with null.
        usageSummary.setCompoundDrawablesWithIntrinsicBounds(
            AppCompatResources.getDrawable(view!!.context, summary.usageSummaryIcon),
            null,
            null,
            null
        )
    }

    /**
     * Keeps the current content on screen and only hides the loading view. The two-argument call
     * resolves to the imported showRefreshError extension, not to this method, because its
     * parameters differ. It receives the retry flag and onRefresh as the retry action.
     */
    override fun showRefreshError(cause: Throwable) {
        loadingView.visibility = View.GONE
        val exception = PresentableExceptionMapperDeprecated.map(cause, resources!!)
        showRefreshError(
            exception.enableRetry,
            presenter::onRefresh
        )
    }

    /**
     * Switches the retry animation to loading and makes the card unclickable, so a second tap
     * cannot start another retry while one runs. showError makes it clickable again when retry is
     * allowed.
     */
    override fun showRetryInProgress() {
        animationManager.animateLoading()
        errorCard.isClickable = false
    }

    /**
     * The bottom padding is the pad_medium_16 dimension when either the number or the indicator is
     * shown, and 0 otherwise. For example, showServiceNumber true with an empty number and no
     * indicator gives padding 0 and hides the number group.
     */
    override fun showServiceHeader(
        mobileNumber: String?,
        showServiceNumber: Boolean,
        showServiceIndicator: Boolean
    ) {
        val customPadding =
            if ((showServiceNumber && !mobileNumber.isNullOrEmpty()) || showServiceIndicator) {
                view!!.context.intDimen(R.dimen.pad_medium_16)
            } else {
                0
            }
        usageHeaderContainer.setPadding(
            usageHeaderContainer.paddingLeft,
            usageHeaderContainer.paddingTop,
            usageHeaderContainer.paddingRight,
            customPadding
        )
        if (showServiceNumber && !mobileNumber.isNullOrEmpty()) {
            mobileServiceHeader.visibility = View.VISIBLE
            mobileHeaderServiceNumber.text = mobileNumber
        } else {
            mobileServiceHeader.visibility = View.GONE
        }
        usageIcon.isVisible = showServiceIndicator
    }

    /**
     * Shows the service type label with fixed text. visibilityWithText sets the number row from
     * mobileNumber.
     */
    override fun showServiceInformation(mobileNumber: String?) {
        usageServiceType.visibility = View.VISIBLE
        usageServiceType.text = usageServiceType.resources.getString(R.string.mobile_usage_service_type)
        usageServiceNumber.visibilityWithText(mobileNumber)
    }

    /**
     * Barred data gets a subtitle with clickable call and message links, while unbarred data gets
     * plain text. The movement method is set in both cases so links work whenever they are
     * present.
     */
    override fun showUsageAlertWithMaxExtraAllowanceExceeded(dataBarred: Boolean) {
        usageNotificationCard.visibility = View.VISIBLE
        usageNotificationTitle.text =
            if (dataBarred) {
                resources!!.getString(R.string.mobile_usage_notifications_max_allowance_exceeded_data_barred_title)
            } else {
                resources!!.getString(R.string.mobile_usage_notifications_max_allowance_exceeded_data_unbarred_title)
            }

        usageNotificationSubtitle.text =
            if (dataBarred) {
                SpannableString(
                    usageNotificationSubtitle.resources.getText(R.string.mobile_usage_notifications_max_allowance_exceeded_data_barred_subtitle)
                )
                    .toThemedCustomSpanWithClickListener(
                        ContextCompat.getColor(view!!.context, R.color.ocean_blue),
                        arrayOf(ANNOTATION_CALL_US, ANNOTATION_MESSAGE_US)
                    ) { annotation ->
                        if (annotation == ANNOTATION_CALL_US) {
                            presenter.onCallUsSelected()
                        } else if (annotation == ANNOTATION_MESSAGE_US) {
                            presenter.onMessageUsSelected()
                        }
                    }
            } else {
                usageNotificationSubtitle.resources.getString(R.string.mobile_usage_notifications_max_allowance_exceeded_data_unbarred_subtitle)
            }
        usageNotificationSubtitle.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Shows the alert card, using the ordinal of the current extra allowance in the subtitle.
     */
    override fun showUsageAlertWithMaxExtraAllowanceNotReached(extraAllowanceOrdinal: String) {
        usageNotificationCard.visibility = View.VISIBLE
        usageNotificationTitle.text =
            resources!!.getString(R.string.mobile_usage_notifications_max_extra_allowance_not_reached)
        usageNotificationSubtitle.text =
            resources!!.getString(
                R.string.mobile_usage_notifications_max_allowance_not_reached_subtitle,
                extraAllowanceOrdinal
            )
    }

    /**
     * Uses the same title resource as the not-reached alert. Only the subtitle resource and its
     * ordinal argument differ.
     */
    override fun showUsageAlertWithMaxExtraAllowanceReached(maximumExtraAllowanceOrdinal: String) {
        usageNotificationCard.visibility = View.VISIBLE
        usageNotificationTitle.text =
            resources!!.getString(R.string.mobile_usage_notifications_max_extra_allowance_not_reached)
        usageNotificationSubtitle.text =
            resources!!.getString(
                R.string.mobile_usage_notifications_max_allowance_reached_subtitle,
                maximumExtraAllowanceOrdinal
            )
    }

    /**
     * The limit text is always filled, even when it is hidden. A later call that shows it then
     * never displays stale text.
     */
    override fun showUsageDataInfo(
        totalDataUsed: Double,
        totalDataLimit: Double,
        showUsageLimit: Boolean
    ) {
        usageConsumption.text =
            resources!!.getString(R.string.mobile_usage_consumption_data, totalDataUsed)
        usageLimit.isVisible = showUsageLimit
        usageLimit.text =
            "of ${resources!!.getString(R.string.mobile_usage_data_limit, totalDataLimit)}"
    }

    /**
     * Each bar animates to the fraction used, so 3.0 used of 10.0 gives 0.3. A zero limit makes
     * the Double division produce Infinity or NaN, which is passed on as is. The additional bar
     * only animates when additional data exists.
     */
    override fun showUsageProgress(usage: MobileUsage) {
        // Cancelling first stops an animation that is still running from affecting the bars while
        // the new one starts.
        progressAnimation?.cancel()
        val animations = mutableListOf<Animator>()
        animations.add(allocatedDataProgress.animateProgress((usage.baseDataUsed / usage.baseDataLimit).toFloat()))
        usage.additionalData?.let {
            animations.add(additionalDataProgress.animateProgress((it.used / it.limit).toFloat()))
        }
        // Each call builds a new AnimatorSet; playSequentially adds to a set's children rather than
        // replacing them.
        progressAnimation = AnimatorSet()
        progressAnimation?.let {
            // AnimatorSet applies this duration to each child. Played one after the other, two
            // bars take 3000 ms in total and a single bar takes 1500 ms.
            it.duration = 1500
            it.interpolator = DecelerateInterpolator()
            // The base allowance bar animates first, followed by the additional data bar when one
            // was added.
            it.playSequentially(animations)
            it.start()
        }
    }
}
