/*
 * A bottom-sheet dialog shows an amount owed, lets the user drag the sheet up to edit that amount,
 * and lets them pick a payment method from a swipeable pager, confirm it in an alert, and then
 * follow progress through to a receipt that can be shared. It is the passive view of a presenter
 * built at construction. The presenter is attached when the dialog window shows and detached on
 * stop and on dismiss, and it drives the screen by calling the show* methods. Bottom-sheet state
 * changes carry the edit flow: expanding reveals the editable amount and collapsing submits or
 * cancels it. After a successful payment the sheet callback is swapped so that expanding reveals
 * the receipt, and the success action runs on dismiss.
 */
package au.com.mitenor.aglenergydev.view.payment

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.transition.TransitionManager
import android.view.KeyEvent.KEYCODE_ENTER
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.accessibility.AccessibilityEvent
import android.view.inputmethod.EditorInfo.IME_ACTION_DONE
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.viewpager2.widget.ViewPager2
import au.com.mitenor.aglenergydev.AglApp
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.payment.model.PaymentInfo
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.di.InstanceInjector
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.view.common.messagedialog.ErrorDialogViewDeprecated
import au.com.mitenor.aglenergydev.view.util.chainNextAnimation
import au.com.mitenor.aglenergydev.view.util.dpToPx
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.hideKeyboard
import au.com.mitenor.aglenergydev.view.util.inflate
import au.com.mitenor.aglenergydev.view.util.setAccessibilityLabel
import au.com.mitenor.aglenergydev.view.util.showKeyboard
import au.com.mitenor.aglenergydev.view.util.showWithFocus
import au.com.mitenor.aglenergydev.view.util.takeScreenshot
import au.com.mitenor.aglenergydev.view.util.visibilityWithText
import au.com.mitenor.aglenergydev.view.widget.AglCurrencyText
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import java.io.File
import java.io.FileOutputStream
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import kotlin.text.toDoubleOrNull

/**
 * The first four constructor values go only to the presenter factory. The activity is used for
 * inflation, the application injector and the share intent. Both callbacks default to no-ops.
 */
class PaymentDialog(
    contractId: String,
    resourceType: ResourceType,
    payableAmount: Double,
    dueDate: LocalDate?,
    private val activity: Activity,
    private val navigateWebLinkAction: (WebUrl) -> Unit = {},
    private val paymentSuccessfulAction: () -> Unit = {}
) : BottomSheetDialog(activity), PaymentContract.View {

    // Formats the receipt date with a two-digit day, the full English month name and a four-digit
    // year, whatever the device locale.
    private val dayMonthYearFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("dd MMMM yyyy", Locale.ENGLISH)
    private val locale: Locale = Locale.forLanguageTag("en-AU")
    // Used both to display amounts and to parse them back out of amountText, so the two must
    // agree; for example 1234.5 formats as "$1,234.50" and parses back to 1234.5.
    private val currencyFormatter: NumberFormat = NumberFormat.getCurrencyInstance(locale).also {
        it.currency = Currency.getInstance(locale)
        it.maximumFractionDigits = 2
        it.isGroupingUsed = true // for displaying comma group separators
    }

    // Set only in showPaymentSuccess and read by the dismiss listener to decide whether to run
    // paymentSuccessfulAction.
    private var paymentSuccessful = false
    // While true, a collapse of the sheet counts as the user dragging the edit away and submits
    // the typed amount. The save and close buttons clear it so that the next STATE_COLLAPSED only
    // resets it to true instead of submitting.
    private var cancelEditByDrag = true

    private val loadingView: View
    private val errorView: ErrorDialogViewDeprecated
    private val paymentInfoContainer: View
    private val titleText: TextView
    private val headerText: TextView
    private val amountText: TextView
    private val amountEditText: AglCurrencyText
    private val amountErrorText: TextView
    private val saveButton: AppCompatButton
    private val closeButton: AppCompatImageButton
    private val shareButton: AppCompatImageButton
    private val receiptSpinner: LottieAnimationView
    private val receiptSpinnerText: TextView
    private val receiptDisclaimer: TextView
    private val receiptDetailContainer: ViewGroup
    private val paymentReceiptDate: TextView
    private val paymentReceiptNumber: TextView
    private val editableAmountContainer: ViewGroup
    private val readOnlyAmountContainer: ViewGroup
    private val paymentGroupPeekSection: ViewGroup
    private val paymentMethodsAdapter: PaymentMethodsAdapter
    private val paymentMethodsPager: ViewPager2
    private val tabLayout: TabLayout
    private val tabLayoutMediator: TabLayoutMediator
    // Assigned first in showPaymentInfo and replaced in showPaymentSuccess. showPaymentInProgress
    // and showPaymentSuccess remove it, so they expect showPaymentInfo to have run already;
    // otherwise the lateinit access throws.
    private lateinit var behaviourCallback: BottomSheetBehavior.BottomSheetCallback
    private val bottomSheet: FrameLayout // The actual view added at the bottom of the dialog window
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>

    // The application context must be AglApp or the cast throws; the constructor values are handed
    // to the presenter here.
    private var presenter: PaymentContract.Presenter = InstanceInjector((activity.applicationContext as AglApp).singletonInjector).providePaymentPresenter(
        contractId, resourceType, payableAmount, dueDate)

    init {
        // Inflate layout
        val view = activity.inflate(R.layout.layout_payment_dialog).also {
            // BottomSheetDialog wraps the content view in its own FrameLayout, which is why
            // view.parent can be taken as the bottom sheet below.
            setContentView(it)
        }

        // Find views
        loadingView = view.findView(R.id.payment_info_loading)
        errorView = view.findView(R.id.payment_info_error_view)
        paymentInfoContainer = view.findView(R.id.payment_info_container)
        titleText = view.findView(R.id.payment_title_text)
        headerText = view.findView(R.id.payment_header_text)
        amountText = view.findView(R.id.payment_amount_text)
        amountEditText = view.findView(R.id.payment_amount_edit_text)
        amountErrorText = view.findView(R.id.payment_amount_error_text)
        saveButton = view.findView(R.id.payment_amount_save_button)
        closeButton = view.findView(R.id.payment_close_button)
        shareButton = view.findView(R.id.payment_share_button)
        receiptSpinner = view.findView(R.id.payment_receipt_spinner_animation)
        receiptSpinnerText = view.findView(R.id.payment_receipt_spinner_message)
        receiptDisclaimer = view.findView(R.id.payment_receipt_disclaimer)
        receiptDetailContainer = view.findView(R.id.payment_receipt_details_container)
        paymentReceiptDate = view.findView(R.id.payment_receipt_date)
        paymentReceiptNumber = view.findView(R.id.payment_receipt_number)
        editableAmountContainer = view.findView(R.id.payment_editable_amount_container)
        readOnlyAmountContainer = view.findView<ViewGroup>(R.id.payment_read_only_amount_container).also {
            it.setOnClickListener(::onReadOnlyAmountClicked)
        }
        paymentGroupPeekSection = view.findView(R.id.payment_peek_section)

        // Set up viewpager
        paymentMethodsAdapter = PaymentMethodsAdapter { paymentMethod ->
            val amount = currencyFormatter.parse(amountText.text.toString())!!.toDouble()
            // The amount paid is parsed back from the read-only label, not from the edit box, so
            // the pager pays whatever showPayableAmount last displayed. A label that cannot be
            // parsed makes NumberFormat.parse throw.
            presenter.onMakePaymentSelected(amount, paymentMethod)
        }

        paymentMethodsPager = view.findView<ViewPager2>(R.id.payment_methods_pager).also {
            it.adapter = paymentMethodsAdapter
            // Keeping one neighbour page laid out lets the transformer below pull it into view at
            // the edge.
            it.offscreenPageLimit = 1
            // Each page shifts left by 26dp per unit of position; for example the next page at
            // position 1 moves 26dp toward the current one, so part of it shows.
            it.setPageTransformer { page, position ->
                page.translationX = -(it.dpToPx(26) * position)
            }
            it.addItemDecoration(HorizontalMarginItemDecoration(activity))
        }

        // Set up tab mediator
        tabLayout = view.findView(R.id.payment_methods_tab_layout)
        // Gives each tab dot a spoken label such as "Payment method 2 of 3", using the item count
        // at the time the tab is built.
        tabLayoutMediator = TabLayoutMediator(tabLayout, paymentMethodsPager) { tab, position ->
            tab.contentDescription = "Payment method ${(position + 1)} of ${paymentMethodsPager.adapter?.itemCount}"
        }

        // Set up bottom sheet
        bottomSheet = view.parent as FrameLayout
        // Full height lets the sheet expand over the screen for editing. showPaymentInProgress
        // switches this to WRAP_CONTENT and showPaymentSuccess restores it.
        bottomSheet.layoutParams.height = MATCH_PARENT
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)

        // Attach presenter when dialog is shown
        setOnShowListener(::onDialogShow)
        // onStop also calls presenter.onDetach, so the presenter can be detached twice when the
        // dialog closes.
        setOnDismissListener {
            presenter.onDetach()
            // The success action is held back until the user dismisses the receipt, not fired when
            // the payment completes.
            if (paymentSuccessful) paymentSuccessfulAction()
        }
    }

    private fun onReadOnlyAmountClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        // Expanding runs the STATE_EXPANDED branch of the callback set in showPaymentInfo, which
        // opens the amount editor.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    // The peek group (title, read-only amount, pager, tabs) and the editable group below are faded
    // against each other in onSlide, so their alphas move in opposite directions.
    private fun setPeekSectionAlpha(alpha: Float) {
        readOnlyAmountContainer.alpha = alpha
        paymentMethodsPager.alpha = alpha
        tabLayout.alpha = alpha
        titleText.alpha = alpha
    }

    private fun setPeekSectionVisibility(visibility: Int) {
        readOnlyAmountContainer.visibility = visibility
        paymentMethodsPager.visibility = visibility
        tabLayout.visibility = visibility
        titleText.visibility = visibility
    }

    // The close button belongs to this group until the receipt is shown, where showReceiptInfo
    // forces it opaque and visible again.
    private fun setEditableAmountGroupAlpha(alpha: Float) {
        editableAmountContainer.alpha = alpha
        saveButton.alpha = alpha
        closeButton.alpha = alpha
    }

    private fun setEditableAmountVisibility(visibility: Int) {
        editableAmountContainer.visibility = visibility
        saveButton.visibility = visibility
        closeButton.visibility = visibility
    }

    // Runs on every expansion of the sheet. It prefills the box with the label text only when that
    // text parses to more than zero, so "$0.00" leaves the field empty.
    private fun initialiseEditableSection(initialAmount: String) {
        currencyFormatter.parse(initialAmount)?.let {
            amountEditText.setText(if (it.toDouble() > 0) initialAmount else null)
        }

        closeButton.setOnClickListener {
            cancelEditByDrag = false
            // Cancelling passes back the amount the editor opened with, or null if the label did
            // not parse.
            presenter.onUpdateAmountCancelled(currencyFormatter.parse(initialAmount)?.toDouble())
        }

        saveButton.setOnClickListener {
            cancelEditByDrag = false
            presenter.onUpdateAmountSelected(amountEditText.text.toString().toDoubleOrNull())
        }

        amountEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // Every edit is reported so the presenter can validate it as the user types, which
                // feeds back through showUpdateEnabled and the amount error methods.
                presenter.onAmountChanged(s.toString().toDoubleOrNull())
            }
        })

        // Respond to the done input key.
        amountEditText.setOnEditorActionListener { _, actionId, event ->

            // Save the input when KEYCODE_ENTER is pressed
            if (event?.keyCode == KEYCODE_ENTER || actionId == IME_ACTION_DONE) {
                // Enter only submits when the save button is enabled, so the keyboard cannot send
                // an amount the button would refuse.
                if (saveButton.isEnabled) {
                    presenter.onUpdateAmountSelected(amountEditText.text.toString().toDoubleOrNull())
                }
            }
            // Returns true for every editor action, including ones that are neither Done nor
            // Enter, so none fall through to default handling.
            true
        }
    }

    override fun navigateExit() {
        dismiss()
    }

    override fun navigateToWebLink(url: WebUrl) {
        navigateWebLinkAction(url)
    }

    // Attaching the mediator creates one tab per adapter item and keeps the tabs in step with the
    // pager while the dialog is started.
    override fun onStart() {
        tabLayoutMediator.attach()
    }

    // Stopping undoes onStart and also detaches the presenter; onDialogShow attaches it again the
    // next time the window is shown.
    override fun onStop() {
        tabLayoutMediator.detach()
        presenter.onDetach()
    }

    override fun showPaymentConfirmation(amount: Double, paymentMethod: PaymentInfo.PaymentMethod) {
        // Card and bank methods supply their label and last four digits; any other method fills
        // both slots with empty strings. For example, Visa ending 1234 with an amount of 50.0
        // gives the arguments "$50.00", "Visa", "1234".
        val (creditCardType, creditCardNumber) = when (paymentMethod) {
            is PaymentInfo.PaymentMethod.Visa -> Pair("Visa", paymentMethod.last4Digits)
            is PaymentInfo.PaymentMethod.Mastercard -> Pair("Mastercard", paymentMethod.last4Digits)
            is PaymentInfo.PaymentMethod.BankAccount -> Pair("Bank Account", paymentMethod.last4Digits)
            else -> Pair("", "")
        }
        val amountString = currencyFormatter.format(amount)
        val confirmationMessage = context.getString(R.string.payment_confirmation_message, amountString, creditCardType, creditCardNumber)
        // The payment is only sent to the presenter from the alert's positive button; cancel just
        // closes the alert.
        showConfirmationDialog(confirmationMessage) { presenter.onPaymentConfirmed(amount, paymentMethod) }
    }

    override fun showPaymentConfirmationForDirectDebit(amount: Double, paymentMethod: PaymentInfo.PaymentMethod) {
        val amountString = currencyFormatter.format(amount)
        // Direct debit uses a message that takes only the formatted amount, with no card details.
        val confirmationMessage = context.getString(R.string.payment_confirmation_with_direct_debit_message, amountString)
        showConfirmationDialog(confirmationMessage) { presenter.onPaymentConfirmed(amount, paymentMethod) }
    }

    // Swaps the spinner to the failure animation, updates the header and message when it starts,
    // and restores cancel once it ends, since showPaymentInProgress turned cancel off.
    override fun showPaymentFailed() {
        receiptSpinner.chainNextAnimation(
            animationResource = R.raw.anim_payments_fail,
            startAction = {
                headerText.apply {
                    setText(R.string.payment_dialog_payment_error_title)
                    setTextColor(ContextCompat.getColor(context, R.color.black))
                }
                receiptSpinnerText.setText(R.string.payment_dialog_payment_error_message)
            },
            endAction = {
                readOnlyAmountContainer.apply {
                    // The focus event and the new description make screen readers land on and read
                    // the failure title.
                    sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                    contentDescription = context.getString(R.string.payment_dialog_payment_error_title)
                }
                setCancelable(true)
            }
        )
    }

    override fun showPaymentInProgress(amount: Double) {
        // Removing the callback stops drags during payment from cross-fading the groups or
        // submitting an amount edit.
        bottomSheetBehavior.removeBottomSheetCallback(behaviourCallback)
        // Back and outside taps cannot dismiss the dialog while a payment is being processed.
        setCancelable(false)

        receiptSpinner.apply {
            visibility = VISIBLE
            setAnimation(R.raw.anim_payments_loading)
            playAnimation()
        }

        receiptSpinnerText.apply {
            visibility = VISIBLE
            setText(R.string.payment_dialog_processing_payment)
        }

        // INVISIBLE rather than GONE keeps the pager and tabs taking up space, so the spinner
        // layout does not jump.
        paymentMethodsPager.visibility = INVISIBLE
        tabLayout.visibility = INVISIBLE

        amountText.visibility = GONE

        headerText.apply {
            text = context.getString(R.string.payment_dialog_processing_payment_title)
            setTextColor(ContextCompat.getColor(context, R.color.grey_2))
        }

        readOnlyAmountContainer.apply {
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            contentDescription = context.getString(R.string.payment_dialog_processing_payment_title)
            // Whenever an accessibility event is populated for the container, it is made
            // non-clickable, so the tap that would expand the editor stops working while the
            // payment is processed.
            ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
                override fun onPopulateAccessibilityEvent(host: View, event: AccessibilityEvent) {
                    host.isClickable = false
                }
            })
        }

        // With WRAP_CONTENT the sheet shrinks to fit the progress content; requestLayout makes the
        // change take effect.
        bottomSheet.layoutParams.height = WRAP_CONTENT
        paymentInfoContainer.requestLayout()
    }

    override fun showPaymentSuccess(amount: Double, receiptNumber: String) {
        // Recorded so the dismiss listener later runs paymentSuccessfulAction.
        paymentSuccessful = true
        // The sheet must be allowed full height again so it can expand to show the receipt.
        bottomSheet.layoutParams.height = MATCH_PARENT

        paymentInfoContainer.requestLayout()

        bottomSheetBehavior.removeBottomSheetCallback(behaviourCallback)

        // Replaces the editing callback with one that only reacts to expansion. It is registered
        // before endAction expands the sheet, so that expansion is caught.
        behaviourCallback = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {

                    // Show receipt info as soon as the sheet is fully expanded.
                    bottomSheetBehavior.peekHeight = bottomSheet.height
                    showReceiptInfo(receiptNumber)
                }
            }
        }

        bottomSheetBehavior.addBottomSheetCallback(behaviourCallback)
        receiptSpinner.chainNextAnimation(
            animationResource = R.raw.anim_payments_success,
            startAction = {
                titleText.setText(R.string.payment_dialog_receipt_thank_you)
                headerText.apply {
                    text = context.getString(R.string.payment_dialog_header_make_payment_success_amount, currencyFormatter.format(amount))
                    setTextColor(ContextCompat.getColor(context, R.color.black))
                }
                receiptSpinnerText.setText(R.string.payment_dialog_payment_success)
            },
            endAction = {
                setCancelable(true)
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                readOnlyAmountContainer.apply {
                    sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                    contentDescription = context.getString(R.string.payment_dialog_header_make_payment_success_amount, currencyFormatter.format(amount))
                }
            }
        )
    }

    // The layout listener grows the peek height to fit the error view. It is added on every call,
    // and none of the layout listeners are removed.
    override fun showError(cause: Throwable) {
        errorView.addOnLayoutChangeListener(::onErrorLayoutChange)
        errorView.visibility = VISIBLE
        loadingView.visibility = GONE
        paymentInfoContainer.visibility = GONE
        errorView.showError(
            cause = cause,
            onRetry = { presenter.onRetry() }
        )
    }

    // Button colours are applied from the show listener because AlertDialog buttons do not exist
    // until the dialog is shown.
    private fun showConfirmationDialog(message: String, onConfirmation: () -> Unit) {
        AlertDialog.Builder(context)
            .setTitle(R.string.payment_confirmation_title)
            .setMessage(message)
            .setNegativeButton(R.string.alert_dialog_cancel_text, ::onConfirmationNegativeClicked)
            .setPositiveButton(R.string.payment_confirmation_positive_button) { _, _ -> onConfirmation() }
            .create()
            .apply {
                setOnShowListener { onConfirmationShow(this) }
                show()
            }
    }

    // beginDelayedTransition animates the visibility changes that follow. The close button gets a
    // new click listener that replaces the edit-cancel one from initialiseEditableSection.
    private fun showReceiptInfo(receiptNumber: String) {
        TransitionManager.beginDelayedTransition(paymentGroupPeekSection)
        closeButton.apply {
            visibility = VISIBLE
            alpha = 1f
            setOnClickListener(::onCloseReceiptClicked)
        }
        shareButton.apply {
            visibility = VISIBLE
            setOnClickListener(::onShareReceiptClicked)
        }
        receiptDisclaimer.visibility = VISIBLE
        receiptDetailContainer.visibility = VISIBLE
        // The receipt date is the device's local date at the moment the receipt is shown, not a
        // value from the presenter.
        paymentReceiptDate.text = dayMonthYearFormatter.format(LocalDateTime.now())
        paymentReceiptNumber.text = receiptNumber
        // The header is announced after a 500ms delay, which gives the layout transition time to
        // run before screen readers read it.
        headerText.postDelayed({
            headerText.announceForAccessibility(headerText.text)
        }, 500)
    }

    // The close and share buttons and the disclaimer are hidden only long enough to capture the
    // screenshot, then shown again.
    override fun showShareableReceipt(receiptDir: File) {
        // Hide the buttons and disclaimer so they are not in the screenshot.
        closeButton.visibility = GONE
        shareButton.visibility = GONE
        receiptDisclaimer.visibility = GONE
        val screenShot = paymentGroupPeekSection.takeScreenshot()
        closeButton.visibility = VISIBLE
        shareButton.visibility = VISIBLE
        receiptDisclaimer.visibility = VISIBLE
        // receiptDir is opened as a file and overwritten with the PNG; the quality argument of 100
        // has no effect on PNG, which is lossless.
        FileOutputStream(receiptDir).use {
            screenShot.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // The authority is the package name plus ".fileprovider", so it must match a FileProvider
        // declared for the app that can serve receiptDir.
        val uri: Uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", receiptDir)

        val share = ShareCompat.IntentBuilder(activity)
            .setStream(uri)
            .intent

        // The MIME type is resolved through the provider instead of being hard-coded.
        val mimeType = context.contentResolver.getType(uri)

        // The read-permission grant lets the app chosen in the chooser open the content URI.
        share.setType(mimeType)
            .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        ContextCompat.startActivity(context, Intent.createChooser(share, "Choose an app"), null)
    }

    override fun showPayableAmount(amount: Double) {
        // The amount pager lambda and initialiseEditableSection both parse this label back, so it
        // must stay in currencyFormatter's format.
        amountText.text = currencyFormatter.format(amount)
        readOnlyAmountContainer.setAccessibilityLabel(context.getString(R.string.payment_dialog_accessibility_read_only_amount_label))
    }

    override fun showMinimumPaymentError(minAmount: Double) {
        // Both amount errors share one text view, so the most recent call wins; hideAmountError
        // clears either one.
        amountErrorText.visibilityWithText(
            context.getString(R.string.payment_dialog_edit_amount_min_amount_error, currencyFormatter.format(minAmount))
        )
    }

    override fun showMaximumPaymentError(maxAmount: Double) {
        amountErrorText.visibilityWithText(
            context.getString(R.string.payment_dialog_edit_amount_max_amount_error, currencyFormatter.format(maxAmount))
        )
    }

    override fun hideAmountError() {
        amountErrorText.visibility = GONE
    }

    // Entered once payment info arrives. It starts collapsed, with the peek group opaque and the
    // edit group invisible and transparent, and installs the callback that links the sheet
    // position to the edit flow.
    override fun showPaymentInfo(resourceType: ResourceType, paymentInfo: PaymentInfo) {
        // Grows the peek height to the peek section's laid-out height, so the pager and amount fit
        // when the sheet is collapsed.
        paymentGroupPeekSection.addOnLayoutChangeListener(::onPeekSectionLayoutChange)
        loadingView.visibility = GONE
        errorView.visibility = GONE
        paymentInfoContainer.visibility = VISIBLE

        setEditableAmountVisibility(View.INVISIBLE)
        setEditableAmountGroupAlpha(0f)
        setPeekSectionAlpha(1f)
        setPeekSectionVisibility(View.VISIBLE)

        titleText.setText(if (resourceType is ResourceType.Gas) R.string.resource_title_gas else R.string.resource_title_electricity)
        headerText.setText(R.string.payment_dialog_header_make_payment)
        paymentMethodsAdapter.submitList(paymentInfo.paymentMethods)

        behaviourCallback = object : BottomSheetBehavior.BottomSheetCallback() {

            // slideOffset runs from 0 when collapsed to 1 when expanded. At 0.25 the edit group
            // has alpha 0.25 and the peek group 0.75.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                setEditableAmountGroupAlpha(slideOffset)
                setPeekSectionAlpha(1 - slideOffset)
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // Both groups are made visible while dragging so the cross-fade in onSlide can
                    // be seen.
                    BottomSheetBehavior.STATE_DRAGGING -> {
                        setEditableAmountVisibility(View.VISIBLE)
                        setPeekSectionVisibility(View.VISIBLE)
                    }
                    // Opening the sheet focuses the amount box, hides the peek group and reloads
                    // the editor from the current label before telling the presenter.
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        setEditableAmountVisibility(View.VISIBLE)
                        amountEditText.apply {
                            requestFocus()
                            showKeyboard()
                        }
                        setPeekSectionVisibility(View.INVISIBLE)
                        initialiseEditableSection(amountText.text.toString())
                        presenter.onChangeAmountSelected()
                    }
                    // A collapse caused by dragging submits the typed amount. After a save or
                    // close, the flag was cleared, so this collapse only resets it.
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        if (cancelEditByDrag) {
                            presenter.onUpdateAmountSelected(amountEditText.text.toString().toDoubleOrNull())
                        } else {
                            cancelEditByDrag = true
                        }
                        amountEditText.hideKeyboard()
                        setEditableAmountVisibility(View.INVISIBLE)
                        setPeekSectionVisibility(View.VISIBLE)
                    }
                }
            }
        }
        bottomSheetBehavior.addBottomSheetCallback(behaviourCallback)
    }

    // The colour follows validity, so a disabled save button also looks inactive; the editor's
    // Enter key also checks isEnabled.
    override fun showUpdateEnabled(isValid: Boolean) {
        saveButton.apply {
            isEnabled = isValid
            setTextColor(ContextCompat.getColor(context, if (isValid) R.color.ocean_blue else R.color.grey_2))
        }
    }

    override fun showPaymentInfoLoading() {
        // As with the error view, the layout listener lets the peek height grow to fit the loading
        // view once it is measured.
        loadingView.addOnLayoutChangeListener(::onLoadingLayoutChange)
        loadingView.showWithFocus()
    }

    // These two setters let the presenter drive the sheet, and each change runs through the state
    // callback installed in showPaymentInfo.
    override fun showChangeAmount() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun showReadOnlyAmount() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    private fun onDialogShow(@Suppress("UNUSED_PARAMETER") dialogInterface: DialogInterface) {
        // The presenter is attached only once the window is shown, which is why onStop can detach
        // it and a later show can attach it again.
        presenter.onAttach(this)

        // Start the peek height at the loading view's height
        bottomSheetBehavior.peekHeight = loadingView.height
    }

    private fun onShareReceiptClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        presenter.onReceiptShareSelected()
    }

    private fun onCloseReceiptClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        presenter.onCloseReceiptSelected()
    }

    private fun onErrorLayoutChange(
        @Suppress("UNUSED_PARAMETER") view: View,
        @Suppress("UNUSED_PARAMETER") left: Int,
        @Suppress("UNUSED_PARAMETER") top: Int,
        @Suppress("UNUSED_PARAMETER") right: Int,
        @Suppress("UNUSED_PARAMETER") bottom: Int,
        @Suppress("UNUSED_PARAMETER") oldLeft: Int,
        @Suppress("UNUSED_PARAMETER") oldTop: Int,
        @Suppress("UNUSED_PARAMETER") oldRight: Int,
        @Suppress("UNUSED_PARAMETER") oldBottom: Int
    ) {
        // maxOf means the peek height only grows. With a loading view of 300px and a peek section
        // of 500px the sheet peeks at 500px, and a later 200px error view leaves it at 500px.
        bottomSheetBehavior.peekHeight = maxOf(errorView.height, bottomSheetBehavior.peekHeight)
    }

    private fun onLoadingLayoutChange(
        @Suppress("UNUSED_PARAMETER") view: View,
        @Suppress("UNUSED_PARAMETER") left: Int,
        @Suppress("UNUSED_PARAMETER") top: Int,
        @Suppress("UNUSED_PARAMETER") right: Int,
        @Suppress("UNUSED_PARAMETER") bottom: Int,
        @Suppress("UNUSED_PARAMETER") oldLeft: Int,
        @Suppress("UNUSED_PARAMETER") oldTop: Int,
        @Suppress("UNUSED_PARAMETER") oldRight: Int,
        @Suppress("UNUSED_PARAMETER") oldBottom: Int
    ) {
        // Same only-grow rule, applied to the loading view's height.
        bottomSheetBehavior.peekHeight = maxOf(loadingView.height, bottomSheetBehavior.peekHeight)
    }

    private fun onPeekSectionLayoutChange(
        @Suppress("UNUSED_PARAMETER") view: View,
        @Suppress("UNUSED_PARAMETER") left: Int,
        @Suppress("UNUSED_PARAMETER") top: Int,
        @Suppress("UNUSED_PARAMETER") right: Int,
        @Suppress("UNUSED_PARAMETER") bottom: Int,
        @Suppress("UNUSED_PARAMETER") oldLeft: Int,
        @Suppress("UNUSED_PARAMETER") oldTop: Int,
        @Suppress("UNUSED_PARAMETER") oldRight: Int,
        @Suppress("UNUSED_PARAMETER") oldBottom: Int
    ) {
        // Same only-grow rule, applied to the peek section holding the amount, pager and tabs.
        bottomSheetBehavior.peekHeight = maxOf(paymentGroupPeekSection.height, bottomSheetBehavior.peekHeight)
    }

    // Only closes the alert; the payment stays unconfirmed and the sheet is left as it was.
    private fun onConfirmationNegativeClicked(dialog: DialogInterface, @Suppress("UNUSED_PARAMETER") which: Int) {
        dialog.dismiss()
    }

    private fun onConfirmationShow(dialog: AlertDialog) {
        // The positive and negative buttons are recoloured here, after show, because that is the
        // first point they can be fetched.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(dialog.context, R.color.ocean_blue))
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(dialog.context, R.color.grey_5))
    }
}
