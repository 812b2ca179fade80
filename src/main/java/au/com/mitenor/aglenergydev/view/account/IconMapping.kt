/*
 * Maps icon key strings to drawable resource IDs, and returns a grey error-outline drawable for
 * any key not listed.
 */
package au.com.mitenor.aglenergydev.view.account

import au.com.mitenor.aglenergydev.R

/**
 * A new icon needs a new branch here; an unmatched key never fails but shows the fallback
 * drawable.
 */
object IconMapping {
    /**
     * Matching is exact and case-sensitive, so "FAQ" falls through to the fallback. Keys do not
     * always match drawable names: "community" gives ic_neighbourhood and "solarStatus" gives
     * ic_icon_shc_exclaim.
     */
    fun getIconResource(icon: String) = when (icon) {
        "findHelp" -> R.drawable.ic_find_help
        "reportABug" -> R.drawable.ic_report_a_bug
        "contactDetails" -> R.drawable.ic_contact_details
        "paymentMethods" -> R.drawable.ic_payment_methods
        "monthlyBilling" -> R.drawable.ic_monthly_billing
        "appFeedback" -> R.drawable.ic_app_feedback
        "push" -> R.drawable.ic_push
        "loginDetails" -> R.drawable.ic_login_details
        "carbonNeutral" -> R.drawable.ic_carbon_neutral
        "solarBatteries" -> R.drawable.ic_solar_batteries
        "community" -> R.drawable.ic_neighbourhood
        "termsConditions" -> R.drawable.ic_terms_conditions
        "faq" -> R.drawable.ic_faq
        "support" -> R.drawable.ic_support
        "giveFeedback" -> R.drawable.ic_give_feedback
        "solarCommand" -> R.drawable.ic_solar_command
        "directDebit" -> R.drawable.ic_direct_debit
        "signOut" -> R.drawable.ic_sign_out
        "profile" -> R.drawable.ic_profile
        "messageUs" -> R.drawable.ic_message_us_24
        "messageSettings" -> R.drawable.ic_message_settings
        "contactUs" -> R.drawable.ic_contact_us
        "solarStatus" -> R.drawable.ic_icon_shc_exclaim

        // Fallback for unrecognised icon keys
        else -> R.drawable.ic_error_outline_grey_24dp
    }
}
