/*
 * Shows the details of one energy bill, driven by a presenter built from the bill id and optional
 * cide stored in the controller's arguments. onCreateView creates the presenter and analytics,
 * lets the parent inflate its layout, and binds the extra views that this class adds. The
 * presenter is attached in onAttach and detached in onDetach, and it fills the screen by calling
 * the View contract's show and hide methods, which set visibility, text, colour and accessibility
 * descriptions. User actions go back to the presenter through click listeners and the companion's
 * static handlers. The instalment list's expanded or collapsed state is held only in view
 * visibility.
 */
package au.com.mitenor.aglenergydev.view.billing.billingdetails

import text.concat2.AccessibilityLabelFormatter
import android.animation.LayoutTransition
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.billing.model.BillBreakdownItem
import au.com.mitenor.aglenergydev.data.billing.model.ExtendedPayment
import au.com.mitenor.aglenergydev.data.billing.model.InstalmentPlan
import au.com.mitenor.aglenergydev.data.billing.model.InstalmentPlan.Detailed.Instalment
import au.com.mitenor.aglenergydev.data.billing.model.PaymentStatus
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.billing.model.Bill
import au.com.mitenor.aglenergydev.domain.billing.model.BillDetailsProperty
import au.com.mitenor.aglenergydev.domain.billing.model.BillDetailsProperty.Energy
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.view.common.PresentableExceptionMapperDeprecated
import au.com.mitenor.aglenergydev.view.payment.PaymentDialog
import au.com.mitenor.aglenergydev.view.paymentassistance.PaymentAssistanceController
import au.com.mitenor.aglenergydev.view.rating.InAppRatingAlertDialog
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.dpToPx
import au.com.mitenor.aglenergydev.view.util.getInstanceInjector
import au.com.mitenor.aglenergydev.view.util.getSingletonInjector
import au.com.mitenor.aglenergydev.view.util.intDimen
import au.com.mitenor.aglenergydev.view.util.navigateToController
import au.com.mitenor.aglenergydev.view.util.removeOnClickListener
import au.com.mitenor.aglenergydev.view.util.rootRouter
import au.com.mitenor.aglenergydev.view.util.showRefreshError
import au.com.mitenor.aglenergydev.view.util.showWithFocus
import au.com.mitenor.aglenergydev.view.util.visibilityWithText
import app.clicks.ActionClickListener
import app.clicks.ExternalWebNavigator
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit
import kotlin.math.abs
import kotlin.math.max

class EnergyBillDetailsController(args: Bundle? = null) : BillDetailsController(args), EnergyBillDetailsContract.View {

    /**
     * Stores the ids in the arguments Bundle so that the public Bundle constructor can rebuild the
     * controller; cide may be null, and getString then returns null for it in onCreateView.
     */
    constructor(billId: String, cide: String? = null) : this(
        Bundle().apply {
            putString(BILL_ID_KEY, billId)
            putString(CIDE_KEY, cide)
        }
    )

    init {
        // Only checks that the bill id key is present, because onCreateView reads that key with a
        // non-null assertion.
        if (args == null || !args.containsKey(BILL_ID_KEY)) {
            throw IllegalArgumentException("Must pass in a way to identify the bill")
        }
    }

    /**
     * Set in onCreateView; onAttach, onDetach, the click listeners and the companion handlers all
     * assume that it has already been assigned.
     */
    private lateinit var presenter: EnergyBillDetailsContract.Presenter

    private lateinit var instalmentPlanContainer: ViewGroup
    private lateinit var instalmentPlanDescription: TextView
    private lateinit var instalmentPlanStatus: TextView
    private lateinit var currentInstalmentPlanContainer: View
    private lateinit var currentInstalmentPlanCount: TextView
    private lateinit var currentInstalmentPlanAmount: TextView
    private lateinit var overdueBalanceContainer: View
    private lateinit var overdueBalanceAmount: TextView
    private lateinit var instalmentPlanInstalments: ViewGroup
    private lateinit var instalmentPlanChangeDetailButton: TextView
    private lateinit var extended: TextView

    private lateinit var billBreakdownContainer: View
    private lateinit var currentBillGstDescription: TextView
    private lateinit var currentBillGstAmount: TextView
    private lateinit var currentBillExtension: TextView
    private lateinit var billBreakdownItems: RecyclerView
    private lateinit var totalBillGst: TextView

    /**
     * Created once for each controller instance and attached to its RecyclerView in onCreateView,
     * so the adapter outlives a recreated view.
     */
    private val instalmentAdapter = InstalmentAdapter()

    private val breakdownAdapter = BreakdownItemAdapter()

    private lateinit var analytics: Analytics

    /**
     * Resets the instalment section to its collapsed look before the presenter is attached. The
     * presenter's show calls that follow can then override it, and a re-attached view does not
     * keep a stale expanded list.
     */
    override fun onAttach(view: View) {
        super.onAttach(view)
        instalmentPlanInstalments.isVisible = false
        currentInstalmentPlanContainer.isVisible = true
        overdueBalanceContainer.isVisible = false
        instalmentPlanChangeDetailButton.text =
            resources!!.getString(R.string.bill_details_instalment_plan_instalments_collapsed)
        presenter.onAttach(this)
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        presenter.onDetach()
    }

    /**
     * Refreshes only on POP_ENTER, when this screen comes back into view after a screen pushed on
     * top of it is popped; the first display is loaded through onAttach instead.
     */
    override fun onChangeEnded(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        if (changeType == ControllerChangeType.POP_ENTER) {
            presenter.onRefresh()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        // The presenter is built before the parent inflates the view, and it is not attached until
        // onAttach.
        presenter = getInstanceInjector().provideEnergyBillDetailsPresenter(
            getArgs().getString(BILL_ID_KEY)!!,
            getArgs().getString(CIDE_KEY)
        )
        analytics = getSingletonInjector().provideAnalytics()

        // The parent inflates the shared layout and binds the inherited views such as content,
        // dueDate and the total bill views; the lookups below add the views that only energy bills
        // use.
        val view = super.onCreateView(inflater, container, savedViewState)

        instalmentPlanContainer = (view.findView(R.id.bill_details_instalment_plan_container) as ViewGroup).apply {
        }
        instalmentPlanDescription = (view.findView(R.id.bill_details_instalment_plan_description) as TextView).apply {
        }
        instalmentPlanStatus = (view.findView(R.id.bill_details_instalment_plan_status) as TextView).apply {
        }
        currentInstalmentPlanContainer = view.findView<View>(R.id.bill_details_current_instalment_plan_container).apply {
        }
        currentInstalmentPlanCount = (view.findView(R.id.bill_details_current_instalment_count) as TextView).apply {
        }
        currentInstalmentPlanAmount = (view.findView(R.id.bill_details_current_instalment_amount) as TextView).apply {
        }
        overdueBalanceContainer = view.findView<View>(R.id.bill_details_overdue_balance_container).apply {
        }
        overdueBalanceAmount = (view.findView(R.id.bill_details_overdue_balance_amount) as TextView).apply {
        }

        billBreakdownContainer = view.findView<View>(R.id.bill_breakdown_container).apply { }

        // The breakdown adapter is attached here, and later gets its rows from showBillSummary and
        // showBillBreakdown.
        billBreakdownItems = (view.findView(R.id.bill_breakdown_items) as RecyclerView).apply {
            adapter = breakdownAdapter
        }
        currentBillGstDescription = (view.findView(R.id.bill_details_current_gst_description) as TextView).apply {
        }
        currentBillGstAmount = (view.findView(R.id.bill_details_current_gst_amount) as TextView).apply {
        }
        totalBillGst = (view.findView(R.id.bill_details_total_gst) as TextView).apply {
        }

        // The instalment list starts hidden through onAttach and is only shown when the companion
        // toggle expands it.
        instalmentPlanInstalments =
            (view.findView(R.id.bill_details_instalment_plan_instalments) as RecyclerView).apply {
                adapter = instalmentAdapter
            }
        instalmentPlanChangeDetailButton =
            (view.findView(R.id.bill_details_instalment_plan_change_detail_button) as TextView).apply {
            }
        extended = view.findView(R.id.bill_details_extended) as TextView

        currentBillExtension = (view.findView(R.id.bill_details_current_extension) as TextView).apply {
        }

        return view
    }

    /**
     * Switches the screen from loading or error to content, then fills the title, address, period,
     * headline amount, direct debit text, due date label and extension badge from one property
     * snapshot.
     */
    override fun showBillSummary(property: BillDetailsProperty.Energy) {
        content.isVisible = true
        summaryContainer.isVisible = true
        loadingView.isVisible = false
        errorView.isVisible = false
        toolbar.title = resources!!.getString(
            R.string.bill_details_title, when (property.contract.resourceType) {
                is ResourceType.Electricity -> {
                    resources!!.getString(R.string.resource_title_electricity)
                }
                is ResourceType.Gas -> {
                    resources!!.getString(R.string.resource_title_gas)
                }
            }
        )

        address.text = property.address

        val startDate = property.contract.bill.startDate
        val endDate = property.contract.bill.endDate

        // Chooses the period text from which dates exist. With a start date only, the text is
        // "start–" plus an empty end, with a "from" description. With an end date only, it is an
        // empty start plus "–end", with a "to" description. When both exist, the start drops its
        // year through dayMonthFormatter and no description is set. When neither exists, the
        // period is hidden.
        when {
            startDate != null && endDate == null -> {
                period.text = resources!!.getString(
                    R.string.date_range,
                    startDate.format(dayMonthYearFormatter), ""
                )
                period.contentDescription = resources!!.getString(
                    R.string.date_range_content_description_from,
                    startDate.format(dayMonthYearFormatter)
                )
            }
            startDate == null && endDate != null -> {
                period.text = resources!!.getString(
                    R.string.date_range,
                    "", endDate.format(dayMonthYearFormatter)
                )
                period.contentDescription = resources!!.getString(
                    R.string.date_range_content_description_to,
                    endDate.format(dayMonthYearFormatter)
                )
            }
            startDate != null && endDate != null -> period.text = resources!!.getString(
                R.string.date_range, startDate.format(dayMonthFormatter),
                endDate.format(dayMonthYearFormatter)
            )
            else -> period.isVisible = false
        }

        // Headline amount priority: the instalment plan's currentDue, then amountPayable, then the
        // bill amount clamped at zero, with abs applied to the result. For example, with no plan
        // and amountPayable of -25.0, it shows 25.00, and the credit label comes from the due date
        // branch below. With both the plan and amountPayable null and an amount of -10.0, it shows
        // 0.00.
        val amountValue = currencyFormatter.format(
            abs(
                (property.contract.instalmentPlan?.currentDue
                    ?: property.contract.bill.amountPayable
                    ?: max(property.contract.bill.amount ?: 0.0, 0.0))
            )
        )

        amount.text = run {
            // The text appearance span starts at amountValue.length, so it assumes the string
            // resource begins with the formatted amount: the amount keeps the default style and
            // only the text after it gets Body2.
            SpannableString(resources!!.getString(R.string.bill_details_amount, amountValue)).apply {
                setSpan(TextAppearanceSpan(activity!!, R.style.TextAppearance_Body2), amountValue.length, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                // The whole string is grey when a payment is pending or the bill is paid, and
                // black otherwise.
                setSpan(ForegroundColorSpan(resources!!.getColor(
                    if (property.contract.hasPendingPayment || property.contract.bill.paymentStatus == PaymentStatus.Energy.PAID) {
                        R.color.grey_6
                    } else {
                        R.color.black
                    }, null
                )), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
        }

        amount.contentDescription = resources!!.getString(
            R.string.bill_details_amount_accessibility, amountValue
        )

        if (property.contract.nextPaymentDate == null) {
            directDebitContainer.isVisible = false
        } else {
            directDebitContainer.isVisible = true
            val nextPaymentDate = property.contract.nextPaymentDate
            // Counts calendar days from today to the next debit. 0 gives the "today" wording and 1
            // gives "tomorrow". A value of 2 or more passes the count itself, so 5 days gives "5".
            // A past date gives a negative count, which falls to the generic string with an empty
            // argument.
            directDebit.text = when (val between = ChronoUnit.DAYS.between(LocalDate.now(), nextPaymentDate)) {
                0L -> {
                    resources!!.getString(
                        R.string.billing_list_direct_debit,
                        resources!!.getString(R.string.billing_list_direct_debit_today))
                }
                1L -> resources!!.getString(
                    R.string.billing_list_direct_debit,
                    resources!!.getString(R.string.billing_list_direct_debit_tomorrow)
                )
                in 2..Long.MAX_VALUE -> resources!!.getString(
                    R.string.billing_list_direct_debit_days,
                    between.toString()
                )
                else -> {
                    resources!!.getString(R.string.billing_list_direct_debit, "")
                }
            }
        }

        when {
            property.contract.bill.paymentStatus == PaymentStatus.Energy.PAID -> showPaidDueDate(property)
            property.contract.instalmentPlan != null -> showInstalmentPlanNextDueDate(property.contract.instalmentPlan)
            property.contract.isOverdue -> showOverdue()
            property.contract.bill.amountPayable != null && property.contract.bill.amountPayable < 0 -> showCredit()
            else -> showOutstandingDueDate(property)
        }

        extended.isVisible = property.contract.hasPaymentExtension

        // The resource type changes how rows bind without changing the list, so every bound row is
        // redrawn with notifyDataSetChanged.
        breakdownAdapter.resourceType = property.contract.resourceType
        breakdownAdapter.notifyDataSetChanged()
    }

    /**
     * Negative amountPayable is clamped to zero in both the visible amount and the accessibility
     * text, so -40.0 shows 0.00. The description with the due date is used only when a due date
     * exists.
     */
    override fun showTotalAmount(bill: Bill.Energy) {
        totalBillContainer.isVisible = true
        totalBillGst.isVisible = true

        totalBillTitle.text = resources!!.getString(R.string.bill_details_total)

        if (bill.dueDate != null) {
            totalBillDescription.text = resources!!.getString(
                R.string.bill_details_due_on,
                dayMonthYearFormatter.format(bill.dueDate)
            )
            totalBillDescription.isVisible = true

            totalBillContainer.contentDescription = resources!!.getString(
                R.string.bill_details_total_due_accessibility,
                currencyFormatter.format(max(bill.amountPayable ?: 0.0, 0.0)),
                dayMonthYearFormatter.format(bill.dueDate)
            )
        } else {
            totalBillDescription.isVisible = false

            totalBillContainer.contentDescription = resources!!.getString(
                R.string.bill_details_total_due_no_date_accessibility,
                currencyFormatter.format(max(bill.amountPayable ?: 0.0, 0.0))
            )
        }

        totalBillAmount.text = currencyFormatter.format(max(bill.amountPayable ?: 0.0, 0.0))
    }

    /**
     * Precondition: instalments must not be empty, because last() throws NoSuchElementException on
     * an empty list. The last instalment's due date serves as the date by which the remaining
     * balance is due.
     */
    override fun showRemainingInstalmentAmount(instalmentPlan: InstalmentPlan.Detailed) {
        totalBillContainer.isVisible = true
        totalBillGst.isVisible = true

        totalBillContainer.contentDescription = resources!!.getString(
            R.string.bill_details_remaining_balance_accessibility,
            currencyFormatter.format(max(instalmentPlan.remainingBalance, 0.0)),
            dayMonthYearFormatter.format(instalmentPlan.instalments.last().dueDate)
        )

        totalBillDescription.isVisible = true

        totalBillTitle.text = resources!!.getString(R.string.bill_details_remaining)
        totalBillDescription.text = resources!!.getString(
            R.string.bill_details_due_date,
            dayMonthYearFormatter.format(instalmentPlan.instalments.last().dueDate)
        )
        totalBillAmount.text = currencyFormatter.format(max(instalmentPlan.remainingBalance, 0.0))
    }

    /**
     * Sets the layout transition to null while the section is refilled so that these bulk changes
     * are not animated; a new transition is set at the end so that the later expand and collapse
     * changes animate.
     */
    override fun showInstalmentPlan(instalmentPlan: InstalmentPlan.Detailed) {
        instalmentPlanContainer.isVisible = true
        instalmentPlanContainer.layoutTransition = null

        instalmentPlanDescription.text = resources!!.getString(
            R.string.bill_details_instalment_plan_description,
            instalmentPlan.instalments.size,
            currencyFormatter.format(instalmentPlan.instalmentAmount)
        )

        instalmentPlanStatus.text = instalmentPlan.status.toString()

        // The when has no else branch, so adding a new plan status will require a colour to be
        // chosen here.
        instalmentPlanStatus.setTextColor(
            ContextCompat.getColor(
                activity!!,
                when (instalmentPlan.status) {
                    InstalmentPlan.Detailed.Status.ON_TRACK -> R.color.daintree_green
                    InstalmentPlan.Detailed.Status.OVERDUE -> R.color.waratah_red
                }
            )
        )

        currentInstalmentPlanContainer.isVisible = true

        // indexOfFirst gives a zero-based index, so adding 1 gives the instalment's position: if
        // the third instalment is CURRENT, the text shows 3.
        currentInstalmentPlanCount.text = resources!!.getString(
            R.string.bill_details_current_instalment_plan_count,
            instalmentPlan.instalments.indexOfFirst {
                it.status == Instalment.Status.CURRENT
            } + 1
        )

        // first throws NoSuchElementException if no instalment is CURRENT, so the presenter must
        // only send plans that have one. The overdue balance is shown only for OVERDUE plans.
        instalmentPlan.instalments.first {
            it.status == Instalment.Status.CURRENT
        }.let {
            currentInstalmentPlanAmount.text = currencyFormatter.format(it.amount)

            if (instalmentPlan.status == InstalmentPlan.Detailed.Status.OVERDUE) {
                overdueBalanceContainer.isVisible = true
                overdueBalanceAmount.text = currencyFormatter.format(instalmentPlan.currentOverdue)
            } else {
                overdueBalanceContainer.isVisible = false
            }
        }

        // Collapses the list again and points the toggle at the newly submitted plan, so the
        // companion handler checks the status of the latest plan.
        instalmentPlanInstalments.isVisible = false
        instalmentAdapter.submitList(instalmentPlan.instalments)
        instalmentPlanChangeDetailButton.text =
            resources!!.getString(R.string.bill_details_instalment_plan_instalments_collapsed)
        instalmentPlanChangeDetailButton.setOnClickListener(ActionClickListener(this, instalmentPlan))
        instalmentPlanContainer.layoutTransition = LayoutTransition()
    }

    /**
     * The third argument is true only when the bill's payment status is OUTSTANDING.
     */
    override fun navigateToPaymentAssistance(accountNumber: String, contract: Energy.Contract) {
        rootRouter().navigateToController(
            PaymentAssistanceController(
                accountNumber,
                contract.contractNumber,
                contract.bill.paymentStatus == PaymentStatus.Energy.OUTSTANDING,
                false
            )
        )
    }

    override fun navigateToWebLink(webUrl: WebUrl) {
        ExternalWebNavigator.navigateToExternalWeb(webUrl, rootRouter())
    }

    /**
     * While the assistance button is visible the divider's top margin is 0; hidePaymentAssistance
     * and hideFinancialSupport set it back to 16dp.
     */
    override fun showPaymentAssistance(property: BillDetailsProperty.Energy) {
        paymentAssistanceButton.isVisible = true
        paymentAssistanceButton.setOnClickListener(ActionClickListener(this, property))

        directDebitDivider.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = 0
        }
    }

    override fun hidePaymentAssistance() {
        paymentAssistanceButton.isVisible = false
        paymentAssistanceButton.removeOnClickListener()
        directDebitDivider.apply {
            updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = dpToPx(16)
            }
        }
    }

    private fun showCredit() {
        dueDate.isVisible = true
        dueDate.text = resources!!.getString(R.string.billing_list_action_credit)
        dueDate.setTextColor(resources!!.getColor(R.color.black, null))
    }

    /**
     * Raises the content's bottom margin to the payment container's height so that the bottom of
     * the content is not covered by the payment bar; hidePaymentOption sets it back to 0. The
     * listener captures these arguments, and each new call replaces it.
     */
    override fun showPaymentOption(
        contractNumber: String,
        resourceType: ResourceType,
        amountPayable: Double,
        dueDate: LocalDate?
    ) {
        content.apply {
            updateLayoutParams<ViewGroup.MarginLayoutParams> {
                bottomMargin = this@apply.context.intDimen(R.dimen.make_payment_container_height)
            }
        }
        paymentButtonContainer.isVisible = true
        paymentButton.setOnClickListener {
            presenter.onMakePaymentSelected(contractNumber, resourceType, amountPayable, dueDate)
        }
    }

    /**
     * Opens the payment dialog, which reports external method choices and successful payments
     * straight to the presenter through method references.
     */
    override fun showPaymentMethods(
        contractNumber: String,
        resourceType: ResourceType,
        amountPayable: Double,
        dueDate: LocalDate?
    ) {
        PaymentDialog(
            contractNumber,
            resourceType,
            amountPayable,
            dueDate,
            activity!!,
            presenter::onExternalPaymentMethodSelected,
            presenter::onPaymentSuccess
        ).show()
    }

    override fun hidePaymentOption() {
        content.updateLayoutParams<ViewGroup.MarginLayoutParams> { bottomMargin = 0 }
        paymentButtonContainer.isVisible = false
    }

    override fun showPaymentProcessing() {
        paymentPendingContainer.isVisible = true
    }

    override fun hidePaymentProcessing() {
        paymentPendingContainer.isVisible = false
    }

    /**
     * The container is shown even when amountBroughtForward is null; in that case the amount text
     * keeps its earlier value.
     */
    override fun showAmountBroughtForward(bill: Bill.Energy) {
        broughtForwardContainer.isVisible = true
        bill.amountBroughtForward?.let {
            broughtForwardAmount.text = currencyFormatter.format(it.toDouble())
        }
    }

    override fun hideAmountBroughtForward() {
        broughtForwardContainer.isVisible = false
    }

    override fun showBillBreakdown(breakdown: List<BillBreakdownItem>) {
        billBreakdownContainer.isVisible = true
        breakdownAdapter.submitList(breakdown)
    }

    override fun hideBillBreakdown() {
        billBreakdownContainer.isVisible = false
    }

    /**
     * Hidden when the bill has no due date; otherwise shows the due date in black.
     */
    private fun showOutstandingDueDate(property: BillDetailsProperty.Energy) {
        dueDate.isVisible = property.contract.bill.dueDate != null
        property.contract.bill.dueDate?.let {
            dueDate.text = resources!!.getString(
                R.string.bill_details_due_date,
                dayMonthYearFormatter.format(it))
            dueDate.setTextColor(resources!!.getColor(R.color.black, null))
        }
    }

    /**
     * Same precondition as showInstalmentPlan: first throws if no instalment is CURRENT.
     */
    private fun showInstalmentPlanNextDueDate(instalmentPlan: InstalmentPlan.Detailed) {
        dueDate.isVisible = true
        dueDate.text = dayMonthYearFormatter.format(
            instalmentPlan.instalments.first {
                it.status == Instalment.Status.CURRENT
            }.dueDate
        )
        dueDate.setTextColor(resources!!.getColor(R.color.black, null))
    }

    private fun showOverdue() {
        dueDate.isVisible = true
        dueDate.text = resources!!.getString(R.string.bill_details_due_date_overdue)
        dueDate.setTextColor(resources!!.getColor(R.color.waratah_red, null))
    }

    /**
     * Paid bills show only the date, in grey to match the grey headline amount, and nothing when
     * there is no due date.
     */
    private fun showPaidDueDate(property: BillDetailsProperty.Energy) {
        dueDate.isVisible = property.contract.bill.dueDate != null
        property.contract.bill.dueDate?.let {
            dueDate.text = dayMonthYearFormatter.format(it)
            dueDate.setTextColor(resources!!.getColor(R.color.grey_6, null))
        }
    }

    /**
     * The accessibility text uses an empty string for a missing due date, while the visible title
     * is hidden in that case.
     */
    override fun showInitialAmount(bill: Bill.Energy) {
        currentBillContainer.isVisible = true
        currentBillContainer.contentDescription = resources!!.getString(
            R.string.bill_details_initital_bill_accessibility, currencyFormatter.format(
                abs(
                    bill.amount ?: 0.0
                )
            ), bill.dueDate?.format(dayMonthYearFormatter) ?: ""
        )

        if (bill.dueDate == null) {
            currentBillTitle.isVisible = false
        } else {
            currentBillTitle.text = resources!!.getString(
                R.string.bill_details_due_date,
                bill.dueDate.format(dayMonthYearFormatter)
            )
        }

        currentBillDescription.text = resources!!.getString(R.string.bill_details_inital_bill_description)
        currentBillAmount.text = currencyFormatter.format(abs(bill.amount ?: 0.0))
        currentBillGstDescription.isVisible = false
        currentBillGstAmount.visibilityWithText(R.string.bill_details_total_gst)
    }

    /**
     * gstValue is an empty string when includedGST is null, so every description below gets an
     * empty GST part instead of null.
     */
    override fun showCurrentAmount(bill: Bill.Energy, extendedPayment: ExtendedPayment?) {
        currentBillContainer.isVisible = true

        val gstValue = bill.includedGST?.let {
            resources!!.getString(
                R.string.bill_details_this_bill_including_gst_accessibility,
                currencyFormatter.format(it.toDouble())
            )
        }.orEmpty()

        // For an extended payment, the title shows the original due date, a badge shows the number
        // of days added, and the date branches below are skipped.
        if (extendedPayment != null) {
            currentBillExtension.visibilityWithText(
                resources!!.getString(
                    R.string.bill_details_extended_by,
                    extendedPayment.extendedByDays
                )
            )

            currentBillTitle.text =
                resources!!.getString(
                    R.string.bill_details_due_date,
                    dayMonthYearFormatter.format(extendedPayment.originalDueDate)
                )
            currentBillContainer.contentDescription =
                resources!!.getString(
                    R.string.bill_details_extended_bill_accessibility,
                    AccessibilityLabelFormatter.concat(
                        currencyFormatter.format(abs(bill.amount ?: 0.0)),
                        gstValue
                    ),
                    extendedPayment.originalDueDate,
                    extendedPayment.extendedByDays
                )
        } else {
            currentBillExtension.isVisible = false
            // These date branches match showBillSummary: the title is hidden when there is no
            // date, and an empty side stands in for a missing start or end. When both dates exist,
            // the visible title drops the start year but the description keeps it.
            if (bill.startDate == null && bill.endDate == null) {
                currentBillTitle.isVisible = false
                currentBillContainer.contentDescription =
                    resources!!.getString(
                        R.string.bill_details_this_bill_without_date_accessibility,
                        AccessibilityLabelFormatter.concat(
                            currencyFormatter.format(abs(bill.amount ?: 0.0)),
                            gstValue
                        )
                    )
            } else if (bill.startDate == null && bill.endDate != null) {
                currentBillTitle.text =
                    resources!!.getString(
                        R.string.date_range,
                        "", bill.endDate.format(dayMonthYearFormatter)
                    )
                currentBillContainer.contentDescription =
                    resources!!.getString(
                        R.string.bill_details_this_bill_with_end_date_accessibility,
                        AccessibilityLabelFormatter.concat(
                            currencyFormatter.format(abs(bill.amount ?: 0.0)),
                            gstValue
                        ),
                        bill.endDate.format(dayMonthYearFormatter)
                    )
            } else if (bill.startDate != null && bill.endDate == null) {
                currentBillTitle.text =
                    resources!!.getString(
                        R.string.date_range,
                        bill.startDate.format(dayMonthYearFormatter), ""
                    )
                currentBillContainer.contentDescription =
                    resources!!.getString(
                        R.string.bill_details_this_bill_with_start_date_accessibility,
                        AccessibilityLabelFormatter.concat(
                            currencyFormatter.format(abs(bill.amount ?: 0.0)),
                            gstValue
                        ),
                        bill.startDate.format(dayMonthYearFormatter)
                    )
            } else {
                currentBillTitle.text =
                    resources!!.getString(
                        R.string.date_range,
                        bill.startDate!!.format(dayMonthFormatter),
                        bill.endDate!!.format(dayMonthYearFormatter)
                    )
                currentBillContainer.contentDescription =
                    resources!!.getString(
                        R.string.bill_details_this_bill_accessibility,
                        AccessibilityLabelFormatter.concat(
                            currencyFormatter.format(abs(bill.amount ?: 0.0)),
                            gstValue
                        ),
                        bill.startDate.format(dayMonthYearFormatter),
                        bill.endDate.format(dayMonthYearFormatter)
                    )
            }
        }

        // GST is shown as an absolute value, and both the label and the amount are hidden when it
        // is null.
        if (bill.includedGST != null) {
            currentBillGstDescription.isVisible = true
            currentBillGstAmount.isVisible = true
            currentBillGstAmount.text = currencyFormatter.format(abs(bill.includedGST.toDouble()))
        } else {
            currentBillGstDescription.isVisible = false
            currentBillGstAmount.isVisible = false
        }

        currentBillDescription.text = resources!!.getString(R.string.bill_details_current_bill_description)
        currentBillAmount.text = currencyFormatter.format(abs(bill.amount ?: 0.0))
    }

    override fun showLoading() {
        loadingView.showWithFocus()
    }

    /**
     * A full error replaces the content and also removes the payment bar and its margin; retry
     * goes back to the presenter.
     */
    override fun showError(cause: Throwable) {
        content.isVisible = false
        loadingView.isVisible = false
        errorView.isVisible = true
        hidePaymentOption()

        errorView.showError(cause) { presenter.onRetry() }
    }

    /**
     * A refresh error keeps the existing content on screen; whether a retry is offered depends on
     * how the mapper classifies the cause.
     */
    override fun showRefreshError(cause: Throwable) {
        loadingView.isVisible = false
        showRefreshError(PresentableExceptionMapperDeprecated.map(cause, resources!!).enableRetry, presenter::onRetry)
    }

    /**
     * Shows nothing when the view or its context is gone; any link that the dialog opens goes
     * through navigateToWebLink.
     */
    override fun showRatingPrompt(appearAnalytics: String, onError: (Throwable) -> Unit) {
        view?.context?.let {
            val inAppRatingAlertDialog = InAppRatingAlertDialog(it, appearAnalytics) { webUrl ->
                navigateToWebLink(webUrl)
            }
            inAppRatingAlertDialog.show()
        }
    }

    /**
     * PDF flow: this method wires the button. Loading then disables clicks and animates, and
     * either an error re-enables the button with an error animation, or navigateToPdf clears the
     * error, opens the file and re-enables the button.
     */
    override fun showPdfDownload(contract: Energy.Contract) {
        pdfContainer.isVisible = true

        animationManager.clearAnimation()
        pdfButton.setOnClickListener(ActionClickListener(this, contract))
    }

    override fun showPdfError(throwable: Throwable) {
        pdfContainer.isVisible = true
        pdfError.isVisible = true

        pdfButton.isClickable = true

        animationManager.animateError()
    }

    override fun showPdfLoading() {
        pdfContainer.isVisible = true

        pdfButton.isClickable = false

        animationManager.animateLoading()
    }

    override fun navigateToPdf(uri: String) {
        pdfError.isVisible = false

        animationManager.clearAnimation()
        openPdf(uri)

        pdfButton.isClickable = true
    }

    override fun hidePdfDownload() {
        pdfContainer.isVisible = false
        pdfButton.removeOnClickListener()
    }

    override fun hideTotalAmount() {
        totalBillContainer.isVisible = false
    }

    override fun hideFinancialSupport() {
        financialSupportButton.isVisible = false
        financialSupportButton.removeOnClickListener()
        directDebitDivider.apply {
            updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = dpToPx(16)
            }
        }
    }

    override fun hideInstalmentPlan() {
        instalmentPlanContainer.isVisible = false
    }

    companion object {

        /**
         * Argument keys shared by the constructor, the init check and onCreateView.
         */
        private const val BILL_ID_KEY = "bill_id"
        private const val CIDE_KEY = "cide"

        /**
         * Toggles the instalment list. A GONE state counts as collapsed because isVisible = false
         * sets GONE. Expanding hides the current instalment and overdue rows. Collapsing brings
         * back the current row, and brings back the overdue row only for OVERDUE plans. Each
         * toggle sends one analytics action.
         */
        @JvmStatic
        fun onInstalmentPlanClicked(
            controller: EnergyBillDetailsController,
            instalmentPlan: InstalmentPlan.Detailed,
            view: View
        ) {
            if (controller.instalmentPlanInstalments.visibility == View.GONE) {
                controller.instalmentPlanInstalments.isVisible = true
                controller.currentInstalmentPlanContainer.isVisible = false
                controller.overdueBalanceContainer.isVisible = false
                controller.instalmentPlanChangeDetailButton.text =
                    controller.resources!!.getString(R.string.bill_details_instalment_plan_instalments_expanded)
                controller.analytics.track(
                    AnalyticsData(
                        AnalyticsKind.ACTION,
                        "cta.billing_detail-instalments-expand"
                    )
                )
            } else {
                controller.instalmentPlanInstalments.isVisible = false
                controller.currentInstalmentPlanContainer.isVisible = true
                if (instalmentPlan.status == InstalmentPlan.Detailed.Status.OVERDUE) {
                    controller.overdueBalanceContainer.isVisible = true
                }
                controller.instalmentPlanChangeDetailButton.text =
                    controller.resources!!.getString(R.string.bill_details_instalment_plan_instalments_collapsed)
                controller.analytics.track(
                    AnalyticsData(
                        AnalyticsKind.ACTION,
                        "cta.billing_detail-instalments-collapse"
                    )
                )
            }
        }

        /**
         * Forwards the account number and contract to the presenter, which may then call
         * navigateToPaymentAssistance.
         */
        @JvmStatic
        fun onPaymentAssistanceClicked(
            controller: EnergyBillDetailsController,
            property: BillDetailsProperty.Energy,
            view: View
        ) {
            controller.presenter.onRequestAssistance(property.accountNumber, property.contract)
        }

        /**
         * Hands the contract to the presenter, which is expected to drive the PDF states through
         * showPdfLoading, showPdfError or navigateToPdf.
         */
        @JvmStatic
        fun onPdfDownloadClicked(
            controller: EnergyBillDetailsController,
            contract: Energy.Contract,
            view: View
        ) {
            controller.presenter.onViewPdf(contract)
        }
    }
}
