/*
 * Matches smart usage paths that have a further slash and a "?" query, for example
 * "v2/usage/smart/a/b?x=1".
 */
package au.com.mitenor.aglenergydev.data.common.network

val GET_SMART_USAGE_BREAKDOWN_PATTERN by lazy {
    Regex(
        pattern = """^v2/usage/smart/.*/.*\?.*$""",
    )
}
