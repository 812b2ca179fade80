/*
 * Matches any path that begins with "v2/messaging", which includes longer names such as
 * "v2/messagingX".
 */
package au.com.mitenor.aglenergydev.data.common.network

val GET_MESSAGING_PATTERN by lazy {
    Regex(
        pattern = """^v2/messaging.*""",
    )
}
