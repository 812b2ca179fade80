/*
 * Lazily built regex matching any path that starts with "v2/billing/telco/download/".
 */
package au.com.mitenor.aglenergydev.data.common.network

val DOWNLOAD_TELCO_BILL_PATTERN by lazy {
    Regex(
        pattern = """^v2/billing/telco/download/.*$""",
    )
}
