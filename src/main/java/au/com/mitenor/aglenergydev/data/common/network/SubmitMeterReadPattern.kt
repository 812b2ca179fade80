/*
 * Matches "v2/meterread/<anything>/submit", where the path must end exactly at "submit".
 */
package au.com.mitenor.aglenergydev.data.common.network

val SUBMIT_METER_READ_PATTERN by lazy {
    Regex(
        pattern = """^v2/meterread/.*/submit$""",
    )
}
