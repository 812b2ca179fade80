/*
 * Lazily built regex for energySystem usage queries that carry period, startDateTime and
 * endDateTime in that order; it captures the id and all three values.
 */
package au.com.mitenor.aglenergydev.data.common.network

val ENERGY_SYSTEM_EVENT_PATTERN by lazy {
    Regex(
        pattern = """^v2/battery/(.*)/usage/energySystem\?period=(.*)&startDateTime=(.*)&endDateTime=(.*)$""",
    )
}
