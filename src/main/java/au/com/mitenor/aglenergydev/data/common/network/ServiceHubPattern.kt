/*
 * Regex with no anchors for "servicehub/" plus anything: find() locates it anywhere, while
 * matches() requires the whole input to start with it.
 */
package au.com.mitenor.aglenergydev.data.common.network

val SERVICE_HUB_PATTERN by lazy {
    Regex(
        pattern = """servicehub/.*""",
    )
}
