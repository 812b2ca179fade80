/*
 * Matches "v2/billing/energy/" paths where no position in the remainder starts "download" or
 * "telco", so download paths do not match.
 */
package au.com.mitenor.aglenergydev.data.common.network

val GET_ENERGY_BILL_DETAILS_PATTERN by lazy {
    Regex(
        pattern = """^v2/billing/energy/((?!(download|telco)).)*$""",
    )
}
