/*
 * Shows the details of a telecommunications bill and acts as the view half of a presenter
 * contract. The controller is built either from a bundle holding a property or from a bill id with
 * an optional cide, and these arguments are passed to the presenter it creates in onCreateView.
 * The presenter is attached in onAttach and detached in onDetach, and it drives the screen by
 * calling the show and hide methods. Clicks on the payment, PDF and financial support controls are
 * routed back to the presenter.
 */
package au.com.mitenor.aglenergydev.view.billing.billingdetails

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.billing.model.PaymentStatus
import au.com.mitenor.aglenergydev.data.repository.FeatureRepository
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.billing.model.Bill
import au.com.mitenor.aglenergydev.domain.billing.model.BillDetailsProperty
import au.com.mitenor.aglenergydev.view.common.PresentableExceptionMapperDeprecated
import au.com.mitenor.aglenergydev.view.messaging.MessagingController
import au.com.mitenor.aglenergydev.view.util.instanceInjector
import au.com.mitenor.aglenergydev.view.util.singletonInjector
import au.com.mitenor.aglenergydev.view.util.intDimen
import au.com.mitenor.aglenergydev.view.util.navigateToController
import au.com.mitenor.aglenergydev.view.util.rootRouter
import au.com.mitenor.aglenergydev.view.util.showRefreshError
import au.com.mitenor.aglenergydev.view.util.visibilityWithText
import au.com.mitenor.aglenergydev.view.util.dpToPx
import au.com.mitenor.aglenergydev.view.util.removeOnClickListener
import au.com.mitenor.aglenergydev.view.util.showWithFocus
import app.clicks.ExternalWebNavigator
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

/**
 * @param billId Specify id instead of bill and property
 */
class TelcoBillDetailsController(args: Bundle? = null) :
    BillDetailsController(args),
    TelcoBillDetailsContract.View {

    /**
     * Created in onCreateView, which must run before onAttach, onDetach or any click handler reads
     * it; touching it earlier throws because it is lateinit.
     */
    private lateinit var presenter: TelcoBillDetailsContract.Presenter
    private lateinit var featureRepository: FeatureRepository

    init {
        // A null bundle, or one with neither a property nor a bill id, makes the comparison with
        // true fail, so construction throws IllegalArgumentException; a cide alone is not enough.
        require(args?.run { containsKey(PROPERTY_KEY) || containsKey(BILL_ID_KEY) } == true) { "Must pass in a way to identify the bill" }
    }

    /**
     * Stores the cide even when it is null, so the bundle always holds both the bill id key and
     * the cide key.
     */
    constructor(billId: String, cide: String? = null) : this(
        Bundle().apply {
            putString(BILL_ID_KEY, billId)
            putString(CIDE_KEY, cide)
        }
    )

    private fun showOutstandingDueDate(account: BillDetailsProperty.Telecommunications.Account) {
        dueDate.visibility = View.VISIBLE
        // An extended payment due date, when present, replaces the bill's own due date in the
        // outstanding state.
        val date = account.extendedPaymentDueDate ?: account.bill.dueDate
        dueDate.text = resources!!.getString(R.string.bill_details_due_date, dayMonthYearFormatter.format(date))
        dueDate.setTextColor(resources!!.getColor(R.color.black, null))
    }

    private fun showOverdue() {
        dueDate.visibility = View.VISIBLE
        dueDate.text = resources!!.getString(R.string.bill_details_due_date_overdue)
        dueDate.setTextColor(resources!!.getColor(R.color.waratah_red, null))
    }

    private fun showPaidDueDate(account: BillDetailsProperty.Telecommunications.Account) {
        dueDate.visibility = View.VISIBLE
        dueDate.text = dayMonthYearFormatter.format(account.bill.dueDate)
        dueDate.setTextColor(resources!!.getColor(R.color.grey_6, null))
    }

    override fun hideAmountBroughtForward() {
        broughtForwardContainer.visibility = View.GONE
    }

    override fun hideFinancialSupport() {
        financialSupportButton.visibility = View.GONE
        financialSupportButton.removeOnClickListener()
        // Without the financial support button, the direct debit divider gets a 16 dp top margin;
        // showFinancialSupport sets it back to 0.
        directDebitDivider.updateLayoutParams<ViewGroup.MarginLayoutParams> { topMargin = directDebitDivider.dpToPx(16) }
    }

    override fun hidePaymentOption() {
        // Clears the bottom margin that showPaymentOption reserves for the payment container, so
        // the content is not left with an empty gap.
        content.updateLayoutParams<ViewGroup.MarginLayoutParams> { bottomMargin = 0 }
        paymentButtonContainer.visibility = View.GONE
    }

    override fun navigateToMessagingScreen(entryPoint: String) {
        rootRouter().navigateToController(MessagingController(entryPoint))
    }

    override fun navigateToPaymentPage(paymentUrl: WebUrl) {
        ExternalWebNavigator.navigateToExternalWeb(paymentUrl, rootRouter())
    }

    override fun navigateToPdf(uri: String) {
        // Clears the error state and stops the loading animation before opening the PDF, then
        // makes the button clickable again after showPdfLoading disabled it.
        pdfError.visibility = View.GONE
        animationManager.clearAnimation()
        openPdf(uri)
        pdfButton.isClickable = true
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        presenter.onAttach(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        // Absent keys give null here, so a controller built from a bill id passes a null property,
        // and one built from a bundle without a cide passes a null cide.
        presenter = instanceInjector.provideTelcoBillDetailsPresenter(
            args.getParcelable(PROPERTY_KEY),
            args.getString(BILL_ID_KEY),
            args.getString(CIDE_KEY)
        )
        featureRepository = singletonInjector.provideFeatureRepository()
        return super.onCreateView(inflater, container, savedViewState)
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        presenter.onDetach()
    }

    override fun showAmountBroughtForward(account: BillDetailsProperty.Telecommunications.Account) {
        broughtForwardContainer.visibility = View.VISIBLE
        broughtForwardAmount.text = currencyFormatter.format(account.carriedForwardCharges)
    }

    override fun showBillSummary(account: BillDetailsProperty.Telecommunications.Account) {
        content.visibility = View.VISIBLE
        summaryContainer.visibility = View.VISIBLE
        loadingView.visibility = View.GONE
        errorView.visibility = View.GONE

        // Picks a title from the service mix. All three services give the generic telco title.
        // Broadband with mobile gives a bold NBN prefix followed by the mobile suffix. Broadband
        // with home phone gives the prefix and the home phone suffix. Broadband alone gives the
        // prefix and the plain bill suffix. Mobile without broadband gives the mobile title.
        // Everything else, including home phone alone, falls back to the generic title.
        toolbar.title = when {
            account.hasBroadband && account.hasHomePhone && account.hasMobile -> {
                resources!!.getString(R.string.bill_details_telco_bill)
            }
            account.hasBroadband -> {
                val nbnPrefix = resources!!.getString(R.string.bill_details_nbn_prefix)
                val suffix = resources!!.getString(
                    when {
                        account.hasMobile -> R.string.bill_details_mobile_bill_suffix
                        account.hasHomePhone -> R.string.bill_details_home_phone_bill_suffix
                        else -> R.string.bill_details_bill_suffix
                    }
                )
                SpannableStringBuilder().apply {
                    append(nbnPrefix)
                    append(suffix)
                    // Only the prefix characters, from 0 to nbnPrefix.length, are bold; the suffix
                    // keeps the toolbar's normal weight.
                    setSpan(StyleSpan(Typeface.BOLD), 0, nbnPrefix.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                }
            }
            account.hasMobile -> {
                resources!!.getString(R.string.bill_details_mobile_bill)
            }
            else -> {
                resources!!.getString(R.string.bill_details_telco_bill)
            }
        }

        accountNumber.text = accountNumber.context.getString(R.string.bill_details_account_number, account.accountNumber)
        accountNumber.visibility = View.VISIBLE

        // A null identifier means the account covers several connections, so a generic label is
        // shown instead of an address.
        val addressText = account.identifier ?: resources!!.getString(R.string.bill_details_multiple_connections)

        address.visibilityWithText(addressText)

        period.text = resources!!.getString(R.string.bill_details_nbn_issue_date, dayMonthYearFormatter.format(account.bill.issueDate))
        // A paid bill shows the billed amount, while any other status shows the amount still
        // payable.
        val amountText = currencyFormatter.format(if (account.bill.paymentStatus == PaymentStatus.Telecommunications.PAID) account.bill.amount else account.payableAmount)
        val completeText = resources!!.getString(R.string.bill_details_amount, amountText)
        amount.text = SpannableString(completeText).apply {
            // The appearance span runs from index amountText.length to the end of the string. For
            // example, an amountText of "$45.00" (6 characters) leaves indices 0–5 unstyled and
            // styles the rest. The colour span that follows covers the whole string.
            setSpan(TextAppearanceSpan(activity!!, R.style.TextAppearance_Body2), amountText.length, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            val colorRes = if (account.bill.paymentStatus == PaymentStatus.Telecommunications.PAID) R.color.grey_6 else R.color.black
            setSpan(ForegroundColorSpan(resources!!.getColor(colorRes, null)), 0, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
        // The spoken text uses the same amount that is shown on screen.
        amount.contentDescription = resources!!.getString(R.string.bill_details_amount_accessibility, amountText)

        // Direct debit details are shown only for an account that pays by direct debit and whose
        // bill is not yet paid.
        if (account.hasDirectDebit && account.bill.paymentStatus != PaymentStatus.Telecommunications.PAID) {
            directDebitContainer.visibility = View.VISIBLE
            account.nextPaymentDate?.let { date ->
                val daysUntilDirectDebit = ChronoUnit.DAYS.between(LocalDate.now(), date)
                val directDebitText = when {
                    daysUntilDirectDebit == 0L -> resources!!.getString(R.string.billing_list_direct_debit, resources!!.getString(R.string.billing_list_direct_debit_today))
                    daysUntilDirectDebit == 1L -> resources!!.getString(R.string.billing_list_direct_debit, resources!!.getString(R.string.billing_list_direct_debit_tomorrow))
                    daysUntilDirectDebit > 1 -> resources!!.getString(R.string.billing_list_direct_debit_days, daysUntilDirectDebit.toString())
                    else -> resources!!.getString(R.string.billing_list_direct_debit, "")
                }
                directDebit.text = directDebitText
            } ?: resources!!.getString(R.string.billing_list_direct_debit, "")
        } else {
            directDebitContainer.visibility = View.GONE
        }

        // Statuses other than these three leave the due date view as it already is.
        when (account.bill.paymentStatus) {
            PaymentStatus.Telecommunications.PAID -> showPaidDueDate(account)
            PaymentStatus.Telecommunications.OVERDUE -> showOverdue()
            PaymentStatus.Telecommunications.OUTSTANDING -> showOutstandingDueDate(account)
            else -> {
            }
        }

        // Broadband with home phone but no mobile takes priority over the multiple-connections
        // subtitle; when neither case applies, null is passed on.
        val text = when {
            account.hasBroadband && account.hasHomePhone && !account.hasMobile -> resources!!.getText(R.string.bill_details_nbn_include_nbn_and_home_phone_charges)
            account.identifier == null -> resources!!.getText(R.string.bill_details_nbn_include_multiple_nbn_charges)
            else -> null
        }

        summarySubtitle.visibilityWithText(text)

        // Greys the subtitle for a paid bill, matching the amount colour chosen above.
        summarySubtitle.setTextColor(resources!!.getColor(if (account.bill.paymentStatus == PaymentStatus.Telecommunications.PAID) R.color.grey_6 else R.color.black, null))
    }

    override fun showCurrentAmount(bill: Bill.Telecommunications) {
        currentBillContainer.visibility = View.VISIBLE
        currentBillTitle.text = resources!!.getString(R.string.bill_details_nbn_issue_date, dayMonthYearFormatter.format(bill.issueDate))
        currentBillAmount.text = currencyFormatter.format(bill.amount)
    }

    override fun showError(cause: Throwable) {
        content.visibility = View.GONE
        loadingView.visibility = View.GONE
        errorView.visibility = View.VISIBLE

        // Also removes the payment button, so a failed load offers only the retry from the error
        // view.
        hidePaymentOption()

        errorView.showError(cause) { presenter.onRetry() }
    }

    override fun showFinancialSupport() {
        financialSupportButton.visibility = View.VISIBLE
        financialSupportButton.setOnClickListener { presenter.onPaymentAssistanceSelected() }
        directDebitDivider.updateLayoutParams<ViewGroup.MarginLayoutParams> { topMargin = 0 }
    }

    override fun showLoading() {
        loadingView.showWithFocus()
    }

    override fun showPaymentOption(paymentUrl: WebUrl) {
        // Gives the content a bottom margin equal to the payment container height while the
        // payment button is shown.
        content.updateLayoutParams<ViewGroup.MarginLayoutParams> { bottomMargin = content.context.intDimen(R.dimen.make_payment_container_height) }
        paymentButtonContainer.visibility = View.VISIBLE
        paymentButton.setOnClickListener { presenter.onMakePaymentSelected(paymentUrl) }
    }

    override fun showPdfDownload(bill: Bill) {
        pdfContainer.visibility = View.VISIBLE
        animationManager.clearAnimation()
        // Replaces any earlier click listener, so each tap asks the presenter for the PDF of the
        // bill passed in most recently.
        pdfButton.setOnClickListener { presenter.onViewPdf(bill) }
    }

    override fun showPdfError(throwable: Throwable) {
        pdfContainer.visibility = View.VISIBLE
        pdfError.visibility = View.VISIBLE

        pdfButton.isClickable = true
        animationManager.animateError()
    }

    override fun showPdfLoading() {
        pdfContainer.visibility = View.VISIBLE
        // Disables the PDF button while loading; navigateToPdf and showPdfError make it clickable
        // again.
        pdfButton.isClickable = false
        animationManager.animateLoading()
    }

    override fun showRefreshError(cause: Throwable) {
        loadingView.visibility = View.GONE

        // The mapped exception decides whether the refresh error offers a retry; when it does,
        // retrying calls presenter.onRetry.
        showRefreshError(PresentableExceptionMapperDeprecated.map(cause, resources!!).enableRetry, presenter::onRetry)
    }

    override fun showTotalAmount(account: BillDetailsProperty.Telecommunications.Account) {
        totalBillContainer.visibility = View.VISIBLE
        // Uses the original due date when the bill is paid or has no extension, and the extended
        // due date otherwise.
        val dueOn = if (account.bill.paymentStatus == PaymentStatus.Telecommunications.PAID || account.extendedPaymentDueDate == null) {
            account.bill.dueDate
        } else {
            account.extendedPaymentDueDate
        }
        totalBillDescription.text = resources!!.getString(R.string.bill_details_due_on, dayMonthYearFormatter.format(dueOn))
        totalBillAmount.text = currencyFormatter.format(account.payableAmount)
    }

    companion object {
        private const val PROPERTY_KEY = "property"
        private const val BILL_ID_KEY = "bill_id"
        private const val CIDE_KEY = "cide"

        /**
         * Exposed as a static method on the controller class so Java callers can forward a payment
         * click with the controller. The view argument is not read.
         */
        @JvmStatic
        fun onWebUrlClick(controller: TelcoBillDetailsController, paymentUrl: WebUrl, view: View) {
            controller.presenter.onMakePaymentSelected(paymentUrl)
        }

        /**
         * Forwards a bill click to the presenter's PDF request in the same way as the PDF button's
         * own listener.
         */
        @JvmStatic
        fun onBillClick(controller: TelcoBillDetailsController, bill: Bill, view: View) {
            controller.presenter.onViewPdf(bill)
        }
    }
}
