/*
 * Matches every path that starts with "v2/usage/smart/", so period and breakdown paths match it as
 * well.
 */
package au.com.mitenor.aglenergydev.data.common.network

val GET_SMART_USAGE_SUMMARY_PATTERN by lazy {
    Regex(
        pattern = """^v2/usage/smart/.*$""",
    )
}
