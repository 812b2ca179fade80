/*
 * Maps each quick link type to the string resource ID of its label. HelpCentreController uses the
 * result as the title of the property selector it opens for a quick link. The when has no else
 * branch, so any new type needs a branch here or the code will not compile.
 */
package au.com.mitenor.aglenergydev.view.helpcentre

import androidx.annotation.StringRes
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.helpcentre.model.QuickLinkType

object QuickLinkLabelMapper {

    @StringRes
    fun map(quickLinkType: QuickLinkType): Int = when (quickLinkType) {
        QuickLinkType.EDIT_CONTACT_DETAIL -> R.string.help_centre_quick_link_edit_contact_details
        QuickLinkType.ADD_PAYMENT_METHOD -> R.string.help_centre_quick_link_add_payment_method
        QuickLinkType.LOGIN_DETAILS -> R.string.help_centre_quick_link_login_details
        QuickLinkType.SWITCH_MONTHLY_BILLING -> R.string.help_centre_quick_link_switch_monthly_billing
        QuickLinkType.SETUP_DIRECT_DEBIT -> R.string.help_centre_quick_link_setup_direct_debit
        // Two types share one label here: the billing and account payment method links show the
        // same text.
        QuickLinkType.BILLING_PAYMENT_METHODS, QuickLinkType.ACCOUNT_PAYMENT_METHODS -> R.string.help_centre_quick_link_payment_methods
        QuickLinkType.BILLING_DIRECT_DEBIT -> R.string.help_centre_quick_link_manage_direct_debit
        QuickLinkType.UPDATE_LOGIN_DETAILS -> R.string.help_centre_quick_link_update_login_details
        QuickLinkType.UPDATE_PERSONAL_DETAILS -> R.string.help_centre_quick_link_update_personal_details
        QuickLinkType.SUBMIT_FEEDBACK -> R.string.help_centre_quick_link_submit_feedback
        QuickLinkType.REPORT_BUG -> R.string.help_centre_quick_link_report_bug
        QuickLinkType.TELCO_ONLY_DIRECT_DEBIT -> R.string.help_centre_quick_link_direct_debit_support
    }
}
