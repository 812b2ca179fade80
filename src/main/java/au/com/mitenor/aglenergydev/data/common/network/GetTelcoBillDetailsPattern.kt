/*
 * Matches "v2/billing/telco/" paths whose remainder does not contain "download" anywhere.
 */
package au.com.mitenor.aglenergydev.data.common.network

val GET_TELCO_BILL_DETAILS_PATTERN by lazy {
    Regex(
        pattern = """^v2/billing/telco/((?!download).)*$""",
    )
}
