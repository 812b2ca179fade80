/*
 * Lazily built regex matching "v2/battery/<id>/summary" and capturing the id segment in group 1.
 */
package au.com.mitenor.aglenergydev.data.common.network

val BATTERY_USAGE_SUMMARY_BREAKDOWN_PATTERN by lazy {
    Regex(
        pattern = """^v2/battery/(.*)/summary$""",
    )
}
