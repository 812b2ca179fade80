/*
 * Lazily built regex matching any path that starts with "v2/billing/energy/download/".
 */
package au.com.mitenor.aglenergydev.data.common.network

val DOWNLOAD_ENERGY_BILL_PATTERN by lazy {
    Regex(
        pattern = """^v2/billing/energy/download/.*$""",
    )
}
