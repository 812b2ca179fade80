/*
 * Lazily built regex matching any path that starts with "v2/payment/methods/".
 */
package au.com.mitenor.aglenergydev.data.common.network

val GET_ENERGY_PAYMENT_METHODS_PATTERN by lazy {
    Regex(
        pattern = """^v2/payment/methods/.*$""",
    )
}
