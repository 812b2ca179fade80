/*
 * Lists the help centre category kinds that HelpCentreMapper builds from response category ids.
 */
package au.com.mitenor.aglenergydev.data.helpcentre.model

enum class CategoryType {
    ACCOUNT_PREFERENCES,
    BILLING,
    EMERGENCIES_AND_FAULTS,
    FINANCIAL_SUPPORT,
    METERS_AND_CONNECTIONS,
    MORE_HELP,
    MOVING,
    PLAN_AND_RATES,
    USAGE_DETAILS,
    TELCO
}
