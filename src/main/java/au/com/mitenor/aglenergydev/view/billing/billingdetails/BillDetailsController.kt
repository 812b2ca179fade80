/*
 * Serves as the base for a bill details screen built on a Conductor controller. It inflates one
 * layout and binds its views into public lateinit fields so that subclasses can fill them in. It
 * also sets up the toolbar on attach and clears its navigation listener on detach. It can hand a
 * bill PDF to an external viewer, showing a snackbar and logging an error when no viewer exists.
 * onCreateView must run before onAttach or openPdf, because toolbar and errorLogger are assigned
 * there; reading any field before that throws UninitializedPropertyAccessException.
 */
package au.com.mitenor.aglenergydev.view.billing.billingdetails

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.util.ErrorLogger
import au.com.mitenor.aglenergydev.view.common.InlineLoadingAnimationManager
import au.com.mitenor.aglenergydev.view.common.messagedialog.ErrorDialogViewDeprecated
import au.com.mitenor.aglenergydev.view.util.getSingletonInjector
import au.com.mitenor.aglenergydev.view.util.rootRouter
import au.com.mitenor.aglenergydev.view.util.setup
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.setAsAccessibilityHeading
import au.com.mitenor.aglenergydev.view.util.showSnackbar

import com.airbnb.lottie.LottieAnimationView
import com.bluelinelabs.conductor.Controller
import com.google.android.material.snackbar.Snackbar

import java.text.NumberFormat
import java.util.Locale

import org.threeten.bp.format.DateTimeFormatter

abstract class BillDetailsController(args: Bundle? = null) : Controller(args) {
    lateinit var errorLogger: ErrorLogger
    lateinit var summaryContainer: ViewGroup
    lateinit var address: TextView
    lateinit var accountNumber: TextView
    lateinit var period: TextView
    lateinit var amount: TextView
    lateinit var dueDate: TextView
    lateinit var summarySubtitle: TextView
    lateinit var financialSupportButton: TextView
    lateinit var paymentAssistanceButton: TextView
    lateinit var directDebitContainer: View
    lateinit var directDebitDivider: View
    lateinit var directDebit: TextView
    lateinit var paymentPendingContainer: View

    lateinit var currentBillContainer: ViewGroup
    lateinit var currentBillTitle: TextView
    lateinit var currentBillDescription: TextView
    lateinit var currentBillAmount: TextView

    lateinit var broughtForwardContainer: ViewGroup
    lateinit var broughtForwardAmount: TextView

    lateinit var totalBillContainer: ViewGroup
    lateinit var totalBillTitle: TextView
    lateinit var totalBillDescription: TextView
    lateinit var totalBillAmount: TextView

    lateinit var pdfContainer: View
    lateinit var pdfButton: View
    private lateinit var pdfLoadingAnimation: LottieAnimationView
    lateinit var pdfError: View

    lateinit var paymentButtonContainer: ViewGroup
    lateinit var paymentButton: View

    internal lateinit var animationManager: InlineLoadingAnimationManager

    /**
     * Always formats in US style whatever the device locale, so 12.5 becomes "$12.50".
     */
    val currencyFormatter: NumberFormat = NumberFormat.getCurrencyInstance(Locale.US)
    /**
     * The day is zero-padded to two digits and the month is written out in full in English,
     * regardless of the device language.
     */
    val dayMonthYearFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("dd MMMM yyyy", Locale.ENGLISH)
    /**
     * Same layout as dayMonthYearFormatter but without the year, for periods whose year is shown
     * elsewhere or implied.
     */
    val dayMonthFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("dd MMMM", Locale.ENGLISH)
    /**
     * Remembers the last "viewer not found" snackbar so repeated failures don't stack copies and a
     * later successful open can dismiss it.
     */
    private var snackbar: Snackbar? = null

    lateinit var errorView: ErrorDialogViewDeprecated
    lateinit var content: View
    lateinit var loadingView: View
    lateinit var toolbar: Toolbar

    init {
        // Keeps the inflated view while detached, so the fields bound in onCreateView stay
        // pointing at live views across detach and reattach.
        retainViewMode = RetainViewMode.RETAIN_DETACH
    }

    public override fun onAttach(view: View) {
        // Uses the toolbar bound in onCreateView, which Conductor calls before the first attach.
        toolbar.setup(rootRouter(), router, this)
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        // Fetched here rather than in the constructor, so openPdf relies on the view having been
        // created first.
        errorLogger = getSingletonInjector().provideErrorLogger()

        val view = inflater.inflate(R.layout.controller_bill_details, container, false)

        // These two titles are only marked as accessibility headings and are not kept in fields.
        view.findView<TextView>(R.id.bill_details_instalment_plan_title).setAsAccessibilityHeading()
        view.findView<TextView>(R.id.bill_breakdown_title).setAsAccessibilityHeading()

		toolbar = view.findView(R.id.bill_details_toolbar)

        summaryContainer = view.findView(R.id.bill_details_summary_container)
        address = view.findView(R.id.bill_details_address)
        accountNumber = view.findView(R.id.bill_details_account_number)
        period = view.findView(R.id.bill_details_period)
        amount = view.findView(R.id.bill_details_amount)
        dueDate = view.findView(R.id.bill_details_due_date)
        summarySubtitle = view.findView(R.id.bill_details_summary_subtitle)
        financialSupportButton = view.findView(R.id.bill_details_financial_support)
        paymentAssistanceButton = view.findView(R.id.bill_details_payment_assistance)
        directDebitContainer = view.findView(R.id.bill_details_direct_debit_container)
        directDebitDivider = view.findView(R.id.bill_details_summary_direct_debit_divider)
        directDebit = view.findView(R.id.bill_details_direct_debit)
        paymentPendingContainer = view.findView(R.id.bill_details_payment_pending_container)

        currentBillContainer = view.findView(R.id.bill_details_current_container)
        currentBillTitle = view.findView(R.id.bill_details_current_title)
        currentBillDescription = view.findView(R.id.bill_details_current_description)
        currentBillAmount = view.findView(R.id.bill_details_current_amount)

        broughtForwardContainer = view.findView(R.id.bill_details_brought_forward_container)
        broughtForwardAmount = view.findView(R.id.bill_details_brought_forward_amount)

        totalBillContainer = view.findView(R.id.bill_details_total_container)
        totalBillTitle = view.findView(R.id.bill_details_total_title)
        totalBillDescription = view.findView(R.id.bill_details_total_description)
        totalBillAmount = view.findView(R.id.bill_details_total_amount)

        pdfContainer = view.findView(R.id.bill_details_pdf_container)
        pdfButton = view.findView(R.id.bill_details_pdf_button)
        pdfLoadingAnimation = view.findView(R.id.bill_details_pdf_animation)
        pdfError = view.findView(R.id.bill_details_pdf_error)
        paymentButtonContainer = view.findView(R.id.bill_details_payment_button_container)
        paymentButton = view.findView(R.id.bill_details_payment_action)

        // The PDF animation view is private, so subclasses reach it only through this manager.
        animationManager = InlineLoadingAnimationManager(pdfLoadingAnimation)

        content = view.findView(R.id.bill_details_content)
        errorView = view.findView(R.id.bill_details_error_view)
        loadingView = view.findView(R.id.bill_details_progress_container)

        return view
    }

    public override fun onDetach(view: View) {
        // Removes the navigation click listener while detached; onAttach installs the toolbar
        // setup again on the next attach.
        toolbar.setNavigationOnClickListener(null)
    }

    fun openPdf(uri: String) {
        // An explicit MIME type limits matching to apps that declare they can view PDFs.
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(uri), "application/pdf")
        // The read grant lets the viewer open a content URI owned by this app, and NO_HISTORY
        // drops the viewer from the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        // Checking resolution first avoids the exception startActivity would throw when no app
        // matches. activity!! throws if the controller isn't attached.
        if (intent.resolveActivity(activity!!.packageManager) != null) {
			// Clears any snackbar left over from an earlier failed attempt before handing off.
			snackbar?.dismiss()
			activity!!.startActivity(intent)
		} else {
            // A null snackbar counts as not shown, so the first failure shows one. Later failures
            // show a new one only if the previous one has been dismissed, which keeps at most one
            // indefinite snackbar visible.
            if (!(snackbar?.isShown ?: false)) {
                snackbar = view!!.showSnackbar(R.string.pdf_viewer_not_found, Snackbar.LENGTH_INDEFINITE)
            }
            // Logged on every failed attempt, even when no new snackbar is shown.
            errorLogger.track(Exception("No PDF viewer found to open bill with."))
        }
    }
}
