/*
 * Matches "v2/usage/basic/" plus a remainder with no further slash, so "v2/usage/basic/123"
 * matches but "v2/usage/basic/1/2" does not.
 */
package au.com.mitenor.aglenergydev.data.common.network

val GET_BASIC_USAGE_SUMMARY_PATTERN by lazy {
    Regex(
        pattern = """^v2/usage/basic/((?!/).)*$""",
    )
}
