/*
 * Matches smart usage paths with at least one more slash after "v2/usage/smart/", with or without
 * a query, so breakdown URLs match too.
 */
package au.com.mitenor.aglenergydev.data.common.network

val GET_SMART_USAGE_PERIOD_PATTERN by lazy {
    Regex(
        pattern = """^v2/usage/smart/.*/.*$""",
    )
}
