/*
 * Lazily built regex matching any path that starts with "v2/deviceregistration/".
 */
package au.com.mitenor.aglenergydev.data.common.network

val DELETE_NOTIFICATION_TOKEN_PATTERN by lazy {
    Regex(
        pattern = """^v2/deviceregistration/.*$""",
    )
}
