/*
 * Matches paths that start with "v2/paymentAssistance/", with no limit on what follows.
 */
package au.com.mitenor.aglenergydev.data.common.network

val PAYMENT_ASSISTANCE_PATTERN by lazy {
    Regex(
        pattern = """^v2/paymentAssistance/.*""",
    )
}
