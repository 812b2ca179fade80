/*
 * Enumerates the quick link kinds. HelpCentreMapper.mapQuickLinkType maps exactly one response id
 * to each constant.
 */
package au.com.mitenor.aglenergydev.data.helpcentre.model

enum class QuickLinkType {
    EDIT_CONTACT_DETAIL,
    ADD_PAYMENT_METHOD,
    LOGIN_DETAILS,
    SWITCH_MONTHLY_BILLING,
    SETUP_DIRECT_DEBIT,
    BILLING_PAYMENT_METHODS,
    BILLING_DIRECT_DEBIT,
    TELCO_ONLY_DIRECT_DEBIT,
    UPDATE_LOGIN_DETAILS,
    ACCOUNT_PAYMENT_METHODS,
    UPDATE_PERSONAL_DETAILS,
    SUBMIT_FEEDBACK,
    REPORT_BUG
}
