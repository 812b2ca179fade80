/*
 * Maps help-centre link types to fixed analytics strings: call-to-action keys for FAQ, messaging
 * and quick links, plus optional screen names for quick links that lead to a property selector.
 * Every function is a pure `when` lookup with no state, so the functions can be called in any
 * order and from anywhere. The keys follow a pattern: a "cta.helpcentre_" prefix, then a section
 * segment such as "billing", "finassist" or "meters", then a hyphenated topic.
 */
package au.com.mitenor.aglenergydev.view.helpcentre

import au.com.mitenor.aglenergydev.data.helpcentre.model.FaqLinkType
import au.com.mitenor.aglenergydev.data.helpcentre.model.MessagingLinkType
import au.com.mitenor.aglenergydev.data.helpcentre.model.QuickLinkType

/**
 * Stateless singleton, so callers use the functions directly without creating or injecting an
 * instance.
 */
object HelpCentreAnalyticsMapper {

    /**
     * The `when` has no else branch and is used as an expression, so it must cover every
     * FaqLinkType constant. A constant added to the enum will not compile until it gets a key
     * here.
     */
    fun mapFaqLinkCta(type: FaqLinkType): String = when (type) {
        FaqLinkType.BILLS_EXPLAINED ->
            "cta.helpcentre_billing-bills-explained"
        FaqLinkType.HIGH_BILL ->
            "cta.helpcentre_billing-high-bill"
        // Similar topics in different sections get separate keys. BILLING_ESTIMATED_BILL_REASON
        // reports under "billing-" and METERS_ESTIMATED_BILL_REASON under "meters-", so the two
        // are counted apart.
        FaqLinkType.BILLING_ESTIMATED_BILL_REASON ->
            "cta.helpcentre_billing-estimated-bills"
        FaqLinkType.REQUEST_REFUND ->
            "cta.helpcentre_billing-credit-refund"
        FaqLinkType.CHANGE_NAME ->
            "cta.helpcentre_billing-change-name"
        FaqLinkType.PAYMENT_HELP ->
            "cta.helpcentre_finassist-cant-pay-bill"
        FaqLinkType.BILL_SMOOTHING ->
            "cta.helpcentre_finassist-bill-smoothing"
        FaqLinkType.CONCESSION_AND_REBATES ->
            "cta.helpcentre_finassist-concession-rebates"
        FaqLinkType.CONCESSION_NOT_APPLIED ->
            "cta.helpcentre_finassist-concession-not-applied"
        FaqLinkType.BILL_PROJECTION_CALCULATION ->
            "cta.helpcentre_usage-bill-projection"
        FaqLinkType.BILL_PROJECTION_SSMR ->
            "cta.helpcentre_usage-bill-projection-after-ssmr"
        FaqLinkType.FEES_AND_CHARGES ->
            "cta.helpcentre_usage-do-fees-include-gst"
        FaqLinkType.GAS_BILL_CALC ->
            "cta.helpcentre_usage-gas-bill-calc"
        FaqLinkType.MOVING_SUPPORT ->
            "cta.helpcentre_moving-support"
        FaqLinkType.NEW_PROPERTY_CONNECTION ->
            "cta.helpcentre_moving-new-property-connection-date"
        FaqLinkType.DISCONNECTION ->
            "cta.helpcentre_moving-disconnection-request"
        FaqLinkType.ARRANGE_MOVE ->
            "cta.helpcentre_moving-arrange-move"
        FaqLinkType.NEXT_METER_READ ->
            "cta.helpcentre_meters-next-read"
        FaqLinkType.HOW_TO_READ_METER ->
            "cta.helpcentre_meters-read-meter"
        FaqLinkType.METERS_ESTIMATED_BILL_REASON ->
            "cta.helpcentre_meters-why-estimated-bill"
        FaqLinkType.METER_READ_FAQ ->
            "cta.helpcentre_meters-faqs"
        FaqLinkType.START_WITH_SOLAR ->
            "cta.helpcentre_meters-get-solar"
        FaqLinkType.NMI ->
            "cta.helpcentre_meters-what-is-my-nmi"
        FaqLinkType.COMPARE_PLANS ->
            "cta.helpcentre_plans-compare"
        FaqLinkType.CHANGE_OWNERSHIP ->
            "cta.helpcentre_plans-change-ownership"
        FaqLinkType.UTILITY_RATES ->
            "cta.helpcentre_plans-elec-gas"
        FaqLinkType.OFFERS ->
            "cta.helpcentre_plans-latest-offers"
        FaqLinkType.OUTAGE ->
            "cta.helpcentre_emergencies-power-gas-outage"
        FaqLinkType.GAS_LEAK ->
            "cta.helpcentre_emergencies-gas-leak"
        FaqLinkType.FIND_DISTRIBUTOR ->
            "cta.helpcentre_emergencies-find-distributor"
        FaqLinkType.CHANGE_BILL_FREQUENCY ->
            "cta.helpcentre_accpreferences-change-bill-freq"
        FaqLinkType.AUTHORISED_PERSON ->
            "cta.helpcentre_accpreferences-authorised-person"
        FaqLinkType.UPDATE_BILL_METHOD ->
            "cta.helpcentre_accpreferences-update-bill-method"
        FaqLinkType.DECEASED_ESTATE ->
            "cta.helpcentre_help-deceased-estate"
        FaqLinkType.LIFE_SUPPORT ->
            "cta.helpcentre_help-life-support"
        // The TELCO_* constants share the "internet-mobile-" section segment rather than a "telco"
        // one.
        FaqLinkType.TELCO_BILLING ->
            "cta.helpcentre_internet-mobile-billing"
        FaqLinkType.TELCO_SETUP ->
            "cta.helpcentre_internet-mobile-setup"
        FaqLinkType.TELCO_CONNECTION ->
            "cta.helpcentre_internet-mobile-connection"
        FaqLinkType.TELCO_MANAGE_ACCOUNT ->
            "cta.helpcentre_internet-mobile-manage-account"
        FaqLinkType.TELCO_OUTAGES ->
            "cta.helpcentre_internet-mobile-troubleshooting-outages"
        FaqLinkType.TELCO_NETWORK_COVERAGE ->
            "cta.helpcentre_internet-mobile-network-coverage"
    }

    /**
     * Exhaustive over both MessagingLinkType constants. Both keys end in "-message-us" and differ
     * only by section segment, "moving" or "finassist".
     */
    fun mapMessagingLinkCta(type: MessagingLinkType): String = when (type) {
        MessagingLinkType.DISCONNECTION_SERVICE_MESSAGE ->
            "cta.helpcentre_moving-message-us"
        MessagingLinkType.FINANCIAL_SUPPORT_MESSAGE ->
            "cta.helpcentre_finassist-message-us"
    }

    /**
     * Exhaustive with no else branch, like the FAQ mapper, so each new QuickLinkType needs a key.
     * Payment-method links exist in three sections and map to three distinct keys: plain,
     * "billing-" and "accpreferences-".
     */
    fun mapQuickLinkCta(type: QuickLinkType): String = when (type) {
        QuickLinkType.EDIT_CONTACT_DETAIL ->
            "cta.helpcentre_edit-contact-details"
        QuickLinkType.ADD_PAYMENT_METHOD ->
            "cta.helpcentre_update-payment-method"
        QuickLinkType.LOGIN_DETAILS ->
            "cta.helpcentre_login-details"
        QuickLinkType.SWITCH_MONTHLY_BILLING ->
            "cta.helpcentre_monthly-billing"
        QuickLinkType.SETUP_DIRECT_DEBIT ->
            "cta.helpcentre_manage-direct-debit"
        // For example, ADD_PAYMENT_METHOD gives "cta.helpcentre_update-payment-method", while this
        // constant gives "cta.helpcentre_billing-update-payment-method".
        QuickLinkType.BILLING_PAYMENT_METHODS ->
            "cta.helpcentre_billing-update-payment-method"
        QuickLinkType.BILLING_DIRECT_DEBIT ->
            "cta.helpcentre_billing-manage-direct-debit"
        QuickLinkType.TELCO_ONLY_DIRECT_DEBIT ->
            "cta.helpcentre_telcoonly-direct-debit-support"
        QuickLinkType.UPDATE_LOGIN_DETAILS ->
            "cta.helpcentre_accpreferences-login-details"
        QuickLinkType.ACCOUNT_PAYMENT_METHODS ->
            "cta.helpcentre_accpreferences-update-payment-method"
        QuickLinkType.UPDATE_PERSONAL_DETAILS ->
            "cta.helpcentre_accpreferences-update-personal-details"
        QuickLinkType.SUBMIT_FEEDBACK ->
            "cta.helpcentre_help-submit-feedback"
        QuickLinkType.REPORT_BUG ->
            "cta.helpcentre_help-report-bug"
    }

    /**
     * Unlike the CTA mappers, this one returns a colon-separated screen name, and it returns one
     * only for three quick links. Every other type, including any added later, falls through to
     * null. The nullable result has the same type as the screenAnalytic parameter of
     * View.navigateToPropertySelector.
     */
    fun mapQuickLinkPropertySelectorScreen(type: QuickLinkType): String? = when (type) {
        QuickLinkType.SWITCH_MONTHLY_BILLING ->
            "app:helpcentre:monthly-billing-property-selector"
        QuickLinkType.SETUP_DIRECT_DEBIT ->
            "app:helpcentre:direct-debit-property-selector"
        // Only this entry adds an extra ":billing:" segment. SETUP_DIRECT_DEBIT and
        // BILLING_DIRECT_DEBIT therefore report different screen names even though both are
        // direct-debit selectors.
        QuickLinkType.BILLING_DIRECT_DEBIT ->
            "app:helpcentre:billing:direct-debit-property-selector"
        else -> null
    }
}
