/*
 * Matches any path that begins with "account/messaging", because the trailing ".*" consumes the
 * rest of the path.
 */
package au.com.mitenor.aglenergydev.data.common.network

val GET_LEGACY_MESSAGING_PATTERN by lazy {
    Regex(
        pattern = """^account/messaging.*""",
    )
}
