/*
 * Turns a PaymentAssistance model into the ordered list of PaymentAssistanceItem rows, resolving
 * strings, colours and drawables from a Context. map builds the list in one pass: a title, then a
 * prominent messaging or hardship link only when neither option can be used, then one status row
 * each for the payment extension and the instalment plan, a subtitle, and small messaging and
 * hardship links whose presence depends on the unavailability reasons. Row text is coloured with
 * whole-text spans through the private set helper, and reasons become text through mapReasonText.
 * The formatters and the messaging link are object-level values shared by every call.
 */
package au.com.mitenor.aglenergydev.view.paymentassistance

import android.content.Context
import android.content.res.Resources
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.paymentassistance.model.PaymentAssistance
import au.com.mitenor.aglenergydev.domain.paymentassistance.model.PaymentAssistance.InstalmentPlan
import au.com.mitenor.aglenergydev.domain.paymentassistance.model.PaymentAssistance.PaymentExtension
import au.com.mitenor.aglenergydev.domain.paymentassistance.model.PaymentAssistance.Reason.BILL_SMOOTHING
import au.com.mitenor.aglenergydev.domain.paymentassistance.model.PaymentAssistance.Reason.EXISTING_ARRANGEMENT
import au.com.mitenor.aglenergydev.domain.paymentassistance.model.PaymentAssistance.Reason.NO_BILL
import au.com.mitenor.aglenergydev.view.util.dpToPx
import java.text.NumberFormat
import java.util.Locale
import org.threeten.bp.format.DateTimeFormatter

/**
 * Analytics tags attached to the link items, one per kind of row; the hardship and message tags
 * are used by both the prominent link near the top and the small links at the bottom.
 */
private const val ANALYTICS_EVENT_EXTENSION = "cta.billing_payment-assistance-extensions"
private const val ANALYTICS_EVENT_INSTALMENT_PLAN = "cta.billing_payment-assistance-instalments"
private const val ANALYTICS_EVENT_HARDSHIP = "cta.billing_payment-assistance-hardship"
private const val ANALYTICS_EVENT_MESSAGE = "cta.billing_payment-assistance-message"

object PaymentAssistanceItemMapper {
    /**
     * US currency format, so a numeric amount of 1234.5 is shown as $1,234.50 in the active
     * instalment plan description.
     */
    private val currencyFormatter = NumberFormat.getCurrencyInstance(Locale.US)
    /**
     * Renders the extended due date as a two-digit day, the full English month name and a
     * four-digit year.
     */
    private val dateFormatter = DateTimeFormatter.ofPattern("dd MMMM yyyy", Locale.ENGLISH)
    /**
     * A single instance shared by the prominent messaging link, the small messaging link and
     * getMessagingLink.
     */
    private val messagingLink = WebUrl.Authenticated("aglenergy://paymentAssistance/messaging")

    /**
     * Returns the same instance that the messaging items carry, not a new copy.
     */
    fun getMessagingLink(): WebUrl.Authenticated {
        return messagingLink
    }

    @Suppress("LongMethod", "UnnecessaryParentheses")
    fun map(assistance: PaymentAssistance, context: Context): List<PaymentAssistanceItem> {
        val resources = context.resources
        val items = mutableListOf<PaymentAssistanceItem>()

        items += PaymentAssistanceItem.Title(
            resources.getString(R.string.assistance_description)
        )

        // Relies on smart casts of the two properties so that reason can be read. The block runs
        // only when both options are unavailable and neither reason is NO_BILL; a null reason
        // still passes.
        if (assistance.paymentExtension is PaymentExtension.Unavailable &&
            assistance.paymentExtension.reason != NO_BILL &&
            assistance.instalmentPlan is InstalmentPlan.Unavailable &&
            assistance.instalmentPlan.reason != NO_BILL
        ) {
            // When both reasons are BILL_SMOOTHING, messaging is offered; any other mix, including
            // EXISTING_ARRANGEMENT or a null reason, offers the hardship program instead.
            if (assistance.paymentExtension.reason == BILL_SMOOTHING &&
                assistance.instalmentPlan.reason == BILL_SMOOTHING
            ) {
                // A Drawable starts with empty bounds, so it is sized here to 22dp square. The !!
                // throws if the resource cannot be loaded.
                val icon = ContextCompat
                    .getDrawable(context, R.drawable.ic_notification_messages)!!
                    .apply { setBounds(0, 0, context.dpToPx(22), context.dpToPx(22)) }

                items += PaymentAssistanceItem.Link.Basic(
                    title = resources.getString(R.string.assistance_messaging_title),
                    description = resources.getString(R.string.assistance_messaging_description),
                    navigationIcon = icon,
                    link = messagingLink,
                    analytic = ANALYTICS_EVENT_MESSAGE
                )
            } else {
                // The arrow is sized smaller than the messaging icon, at 12dp square.
                val icon = ContextCompat
                    .getDrawable(context, R.drawable.ic_bill_action_arrow)!!
                    .apply { setBounds(0, 0, context.dpToPx(12), context.dpToPx(12)) }

                items += PaymentAssistanceItem.Link.Basic(
                    title = resources.getString(R.string.assistance_hardship_title),
                    description = resources.getString(R.string.assistance_hardship_description),
                    navigationIcon = icon,
                    link = assistance.hardshipProgram,
                    analytic = ANALYTICS_EVENT_HARDSHIP
                )
            }
        }

        // Exactly one extension row is added. Active rows have a green status, available rows a
        // black status with grey description, and unavailable rows grey title, status and
        // description. Only the available row carries a link.
        when (val extension = assistance.paymentExtension) {
            is PaymentExtension.Active -> items += PaymentAssistanceItem.Link.WithStatus(
                title = resources.getString(R.string.assistance_extension_title),
                status = context.resources.getText(R.string.assistance_status_active)
                    .let(::SpannableStringBuilder)
                    .set(ForegroundColorSpan(ContextCompat.getColor(context, R.color.daintree_green_2))),
                description = resources.getString(
                    R.string.assistance_extension_active_description,
                    dateFormatter.format(extension.extendedDueDate)
                ),
                link = null,
                analytic = ANALYTICS_EVENT_EXTENSION,
            )
            is PaymentExtension.Available -> items += PaymentAssistanceItem.Link.WithStatus(
                title = resources.getString(R.string.assistance_extension_title),
                status = context.resources.getText(R.string.assistance_status_available)
                    .let(::SpannableStringBuilder)
                    .set(ForegroundColorSpan(ContextCompat.getColor(context, R.color.black))),
                description = resources
                    .getString(
                        R.string.assistance_extension_available_description,
                        extension.maximumExtensionDays
                    )
                    .let(::SpannableStringBuilder)
                    .set(ForegroundColorSpan(ContextCompat.getColor(context, R.color.grey_4))),
                link = extension.link,
                analytic = ANALYTICS_EVENT_EXTENSION,
            )
            is PaymentExtension.Unavailable -> items += PaymentAssistanceItem.Link.WithStatus(
                title = resources
                    .getString(R.string.assistance_extension_title)
                    .let(::SpannableStringBuilder)
                    .set(ForegroundColorSpan(ContextCompat.getColor(context, R.color.grey_4))),
                status = context.resources.getText(R.string.assistance_status_unavailable)
                    .let(::SpannableStringBuilder)
                    .set(ForegroundColorSpan(ContextCompat.getColor(context, R.color.grey_4))),
                description = extension.reason.mapReasonText(context.resources)
                    .let(::SpannableStringBuilder)
                    .set(ForegroundColorSpan(ContextCompat.getColor(context, R.color.grey_4))),
                link = null,
                analytic = ANALYTICS_EVENT_EXTENSION,
            )
        }

        // The plan title is read once and shared by all three branches; only the unavailable
        // branch wraps it in a grey span.
        val instalmentPlan = assistance.instalmentPlan
        val instalmentPlanTitle = resources.getString(R.string.assistance_instalment_plan_title)

        when (instalmentPlan) {
            is InstalmentPlan.Active -> items.add(
                // An active plan goes before an active extension, otherwise straight after the title
                index =
                    if (assistance.paymentExtension is PaymentExtension.Active) items.size - 1
                    else 1,

                element = PaymentAssistanceItem.Link.WithStatus(
                    title = instalmentPlanTitle,
                    status = context.resources.getText(R.string.assistance_status_active)
                        .let(::SpannableStringBuilder)
                        .set(
                            ForegroundColorSpan(ContextCompat.getColor(context, R.color.daintree_green_2))
                        ),
                    description = resources.getString(
                        R.string.assistance_instalment_plan_active_description,
                        instalmentPlan.numberOfInstalments,
                        currencyFormatter.format(instalmentPlan.amount)
                    ),
                    link = null,
                    analytic = ANALYTICS_EVENT_INSTALMENT_PLAN,
                )
            )
            is InstalmentPlan.Available -> items += PaymentAssistanceItem.Link.WithStatus(
                title = instalmentPlanTitle,
                status = context.resources.getText(R.string.assistance_status_available)
                    .let(::SpannableStringBuilder)
                    .set(ForegroundColorSpan(ContextCompat.getColor(context, R.color.black))),
                description = resources.getString(R.string.assistance_instalment_plan_available_description)
                    .let(::SpannableStringBuilder)
                    .set(ForegroundColorSpan(ContextCompat.getColor(context, R.color.grey_4))),
                link = instalmentPlan.link,
                analytic = ANALYTICS_EVENT_INSTALMENT_PLAN,
            )
            is InstalmentPlan.Unavailable -> items += PaymentAssistanceItem.Link.WithStatus(
                title = instalmentPlanTitle
                    .let(::SpannableStringBuilder)
                    .set(ForegroundColorSpan(ContextCompat.getColor(context, R.color.grey_4))),
                status = context.resources.getText(R.string.assistance_status_unavailable)
                    .let(::SpannableStringBuilder)
                    .set(ForegroundColorSpan(ContextCompat.getColor(context, R.color.grey_4))),
                description = instalmentPlan.reason.mapReasonText(context.resources)
                    .let(::SpannableStringBuilder)
                    .set(ForegroundColorSpan(ContextCompat.getColor(context, R.color.grey_4))),
                link = null,
                analytic = ANALYTICS_EVENT_INSTALMENT_PLAN,
            )
        }

        // Separates the two option rows from the secondary links that follow.
        items += PaymentAssistanceItem.Subtitle(
            resources.getString(R.string.assistance_other_title)
        )

        // A failed as? cast gives a null reason, which differs from BILL_SMOOTHING, so messaging
        // is shown unless either option is unavailable for bill smoothing. For example, extension
        // Available and plan Unavailable with BILL_SMOOTHING drops this link, since the prominent
        // row only appears when both are BILL_SMOOTHING.
        if ((assistance.paymentExtension as? PaymentExtension.Unavailable)?.reason != BILL_SMOOTHING &&
            (assistance.instalmentPlan as? InstalmentPlan.Unavailable)?.reason != BILL_SMOOTHING
        ) items += PaymentAssistanceItem.Link.Small(
            icon = ContextCompat.getDrawable(context, R.drawable.ic_notification_messages)!!,
            description = resources.getString(R.string.assistance_other_messaging),
            link = messagingLink,
            analytic = ANALYTICS_EVENT_MESSAGE
        )

        // The hardship link at the bottom is left out only when both options are unavailable for
        // mixed reasons. In that case the prominent hardship link near the top already offers it.
        // The && pair binds tighter than ||, so the BILL_SMOOTHING pair is tested as a unit, while
        // a NO_BILL reason on either option keeps the link.
        if (assistance.paymentExtension !is PaymentExtension.Unavailable ||
            assistance.instalmentPlan !is InstalmentPlan.Unavailable ||
            (assistance.paymentExtension as? PaymentExtension.Unavailable)?.reason == BILL_SMOOTHING &&
            (assistance.instalmentPlan as? InstalmentPlan.Unavailable)?.reason == BILL_SMOOTHING ||
            (assistance.paymentExtension as? PaymentExtension.Unavailable)?.reason == NO_BILL ||
            (assistance.instalmentPlan as? InstalmentPlan.Unavailable)?.reason == NO_BILL
        ) {
            // Trace: both options Unavailable, with EXISTING_ARRANGEMENT and a null reason, makes
            // every term false, so this link is skipped. With both BILL_SMOOTHING it is added even
            // though messaging sits at the top.
            items += PaymentAssistanceItem.Link.Small(
                icon = ContextCompat.getDrawable(context, R.drawable.ic_financial_support)!!,
                description = resources.getString(R.string.assistance_other_hardship),
                link = assistance.hardshipProgram,
                analytic = ANALYTICS_EVENT_HARDSHIP
            )
        }

        // For example, with both options Available the list is title, extension row, plan row,
        // subtitle, small messaging link and small hardship link.
        return items
    }

    /**
     * Declared on a nullable receiver so that a missing reason maps to the generic problem text
     * rather than failing; the when covers every enum value plus null.
     */
    private fun PaymentAssistance.Reason?.mapReasonText(resources: Resources): String {
        return resources.getString(
            when (this) {
                EXISTING_ARRANGEMENT -> R.string.assistance_description_existing_arrangement
                NO_BILL -> R.string.assistance_description_no_bill
                BILL_SMOOTHING -> R.string.assistance_description_bill_smoothing
                null -> R.string.assistance_description_other_problem
            }
        )
    }

    /**
     * Spans the entire current text. INCLUSIVE_EXCLUSIVE makes text later inserted at the start
     * take the span and text appended at the end not take it. Returning the same builder lets
     * calls chain after let(::SpannableStringBuilder).
     */
    private fun SpannableStringBuilder.set(span: Any): SpannableStringBuilder {
        setSpan(span, 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return this
    }
}
