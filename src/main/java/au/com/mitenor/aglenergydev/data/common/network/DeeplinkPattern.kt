/*
 * Lazily built regex matching "v2/deeplink?url=" followed by anything, including an empty value.
 */
package au.com.mitenor.aglenergydev.data.common.network

val DEEPLINK_PATTERN by lazy {
    Regex(
        pattern = """^v2/deeplink\?url=.*$""",
    )
}
