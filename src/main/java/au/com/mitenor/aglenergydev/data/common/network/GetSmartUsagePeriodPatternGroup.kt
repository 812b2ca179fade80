/*
 * Has the same shape as the smart usage period regex, but greedy group 1 captures everything up to
 * the last slash, for example "a/b" from "v2/usage/smart/a/b/c".
 */
package au.com.mitenor.aglenergydev.data.common.network

val GET_SMART_USAGE_PERIOD_PATTERN_GROUP by lazy {
    Regex(
        pattern = """^v2/usage/smart/(.*)/.*$""",
    )
}
