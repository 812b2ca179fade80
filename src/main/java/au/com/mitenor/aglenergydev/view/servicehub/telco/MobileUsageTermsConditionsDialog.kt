/*
 * Shows a full-height bottom sheet of mobile usage terms whose texts carry tappable links, and
 * each link runs a callback the caller supplies. The constructor inflates the layout, looks up the
 * views, stretches the sheet container and fills the excess-charges text once. The caller then
 * picks one of three show methods to match the allowance state. Each show method reports the
 * appearance through its callback, fills the data-boost text and rebuilds the resume-data-access
 * text with the call-us and message-us links. None of these methods calls show(), so the caller
 * must display the sheet.
 */
package au.com.mitenor.aglenergydev.view.servicehub.telco

import android.app.Activity
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.view.util.applyArgAnnotations
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.inflate
import au.com.mitenor.aglenergydev.view.util.toThemedCustomSpanWithClickListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Every callback defaults to a no-op, so a caller that passes only some of them gets taps that do
 * nothing for the rest.
 */
class MobileUsageTermsConditionsDialog(
    activity: Activity,
    private val externalChargesLinkAction: () -> Unit = {},
    private val onTermsConditionsDialogAppeared: () -> Unit = {},
    private val messageUsAction: () -> Unit = {},
    private val callUsAction: () -> Unit = {},
    private val criticalInformationSummaryAction: () -> Unit = {}
) : BottomSheetDialog(activity) {

    private val closeButton: Button
    private val title: TextView
    private val excessChargesText: TextView
    private val excessChargesDisclaimerText: TextView
    private val dataBoostText: TextView
    private val resumeDataAccessText: TextView
    private val additionalDataAfterResumeText: TextView
    private val criticalInformationSummaryButton: Button
    private val bottomSheet: FrameLayout
    private var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>

    // The click listeners below branch on these keys, so the keys passed to the span helper and
    // the ones tested in each when must be the same constants.
    companion object {
        private const val ANNOTATION_EXCESS_CHARGES = "excess_charges_link"
        private const val ANNOTATION_MESSAGE_US = "message_us_link"
        private const val ANNOTATION_CALL_US = "call_us_link"
    }

    init {
        val rootView =
            activity.inflate(R.layout.layout_mobile_usage_terms_conditions_dialog)
        setContentView(rootView)

        closeButton = rootView.findView(R.id.close_button)
        title = rootView.findView(R.id.mobile_usage_terms_title)
        excessChargesText = rootView.findView(R.id.mobile_usage_terms_excess_charges_warning)
        excessChargesDisclaimerText =
            rootView.findView(R.id.mobile_usage_terms_excess_charges_disclaimer)
        dataBoostText = rootView.findView(R.id.mobile_usage_terms_data_boost)
        resumeDataAccessText = rootView.findView(R.id.mobile_usage_terms_resume_data_access)
        additionalDataAfterResumeText =
            rootView.findView(R.id.mobile_usage_terms_additional_data_after_resume)
        criticalInformationSummaryButton =
            rootView.findView(R.id.mobile_usage_terms_critical_information_summary)

        // The parent exists only after setContentView, because the dialog wraps the content in its
        // own sheet container. The cast throws if that container is not a FrameLayout, and
        // BottomSheetBehavior.from throws if the view has no bottom sheet behaviour attached.
        bottomSheet = rootView.parent as FrameLayout
        // Let the bottom sheet container take the full height
        bottomSheet.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        bottomSheetBehavior = BottomSheetBehavior.from<FrameLayout>(bottomSheet)

        closeButton.setOnClickListener { dismiss() }
        criticalInformationSummaryButton.setOnClickListener {
            criticalInformationSummaryAction.invoke()
        }

        setExcessChargesText()
    }

    // The resource is read with getText rather than getString, so any spans and annotations in the
    // resource survive for the span helper.
    private fun setExcessChargesText() {
        val excessChargesTextContent =
            SpannableString(excessChargesText.context.getText(R.string.mobile_usage_terms_excess_charges_warning))

        excessChargesText.text =
            excessChargesTextContent.toThemedCustomSpanWithClickListener(
                linkColour = ContextCompat.getColor(excessChargesText.context, R.color.ocean_blue),
                linkTextAnnotations = arrayOf(ANNOTATION_EXCESS_CHARGES)
            ) {
                // The helper passes back the annotation key of the tapped link; only the
                // excess-charges key is acted on, and any other key does nothing.
                when (it) {
                    ANNOTATION_EXCESS_CHARGES -> externalChargesLinkAction.invoke()
                }
            }

        // Without LinkMovementMethod the TextView does not route touches to clickable spans, so
        // the link would show but not respond.
        excessChargesText.movementMethod = LinkMovementMethod.getInstance()
    }

    // Builds a fresh builder on each call, so repeated show calls replace the text rather than
    // append to it. The text is the formatted resume sentence with the allowance, followed by the
    // call-or-message term whose arguments are filled from the call-us line with the support
    // number.
    private fun setResumeDataAccessText(
        maximumExtraDataAllowance: String,
        mobileSupportPhoneNumber: String
    ) {
        val resumeDataAccessCallUsTerm =
            SpannableString(
                resumeDataAccessText.context.getText(
                    R.string.mobile_usage_terms_call_or_message_us
                )
            )

        val resumeDataAccessCallUsTermText = resumeDataAccessText.context.getString(
            R.string.call_us_on,
            mobileSupportPhoneNumber
        )

        val displayText =
            SpannableStringBuilder().apply {
                append(
                    resumeDataAccessText.context.getString(
                        R.string.mobile_usage_terms_resume_data_access,
                        maximumExtraDataAllowance
                    )
                )
                append(
                    resumeDataAccessCallUsTerm.applyArgAnnotations(resumeDataAccessCallUsTermText)
                        .toThemedCustomSpanWithClickListener(
                            linkColour = ContextCompat.getColor(resumeDataAccessText.context, R.color.ocean_blue),
                            linkTextAnnotations = arrayOf(ANNOTATION_CALL_US, ANNOTATION_MESSAGE_US)
                        ) {
                            // Call us leaves the sheet open, while message us also dismisses it
                            // after running its callback.
                            when (it) {
                                ANNOTATION_CALL_US -> callUsAction.invoke()
                                ANNOTATION_MESSAGE_US -> {
                                    messageUsAction.invoke()
                                    dismiss()
                                }
                            }
                        }
                )
            }
        resumeDataAccessText.text = displayText

        resumeDataAccessText.movementMethod = LinkMovementMethod.getInstance()
    }

    // The ordinal is first wrapped by the n-boost string, then inserted with the allowance into an
    // HTML string parsed in compact mode, so any markup in the arguments is parsed too.
    fun showMaxExtraAllowanceNotReached(
        extraAllowanceOrdinal: String,
        maximumExtraDataAllowance: String,
        mobileSupportPhoneNumber: String
    ) {
        onTermsConditionsDialogAppeared.invoke()

        val formattedOrdinal =
            context.getString(R.string.mobile_usage_data_disclaimer_n_boost, extraAllowanceOrdinal)

        dataBoostText.text = Html.fromHtml(
            context.getString(
                R.string.mobile_usage_terms_maximum_data_boost_not_exceeded,
                formattedOrdinal,
                maximumExtraDataAllowance
            ),
            Html.FROM_HTML_MODE_COMPACT
        )

        setResumeDataAccessText(maximumExtraDataAllowance, mobileSupportPhoneNumber)
    }

    // Follows the same steps as the not-reached variant, but the ordinal is wrapped by the
    // final-boost string instead of the n-boost one.
    fun showMaxExtraAllowanceReached(
        maximumExtraDataAllowanceOrdinal: String,
        maximumExtraDataAllowance: String,
        mobileSupportPhoneNumber: String
    ) {
        onTermsConditionsDialogAppeared.invoke()

        val formattedOrdinal =
            context.getString(R.string.mobile_usage_data_disclaimer_final_boost, maximumExtraDataAllowanceOrdinal)

        dataBoostText.text = Html.fromHtml(
            context.getString(
                R.string.mobile_usage_terms_maximum_data_boost_not_exceeded,
                formattedOrdinal,
                maximumExtraDataAllowance
            ),
            Html.FROM_HTML_MODE_COMPACT
        )

        setResumeDataAccessText(maximumExtraDataAllowance, mobileSupportPhoneNumber)
    }

    // Takes no ordinal and uses the exceeded message with only the allowance. It is the only show
    // method that hides the additional-data text, and no method here makes that text visible
    // again.
    fun showMaxExtraAllowanceExceeded(
        maximumExtraDataAllowance: String,
        mobileSupportPhoneNumber: String
    ) {
        onTermsConditionsDialogAppeared.invoke()

        additionalDataAfterResumeText.visibility = View.GONE

        dataBoostText.text = Html.fromHtml(
            context.getString(
                R.string.mobile_usage_terms_maximum_data_boost_exceeded,
                maximumExtraDataAllowance
            ),
            Html.FROM_HTML_MODE_COMPACT
        )

        setResumeDataAccessText(maximumExtraDataAllowance, mobileSupportPhoneNumber)
    }
}
