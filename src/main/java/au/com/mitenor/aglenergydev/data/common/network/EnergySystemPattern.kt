/*
 * Matches energySystem usage queries whose query string does not begin with "period=day", so
 * "?period=week" matches but "?period=day&x=1" does not.
 */
package au.com.mitenor.aglenergydev.data.common.network

val ENERGY_SYSTEM_PATTERN by lazy {
    Regex(
        pattern = """^v2/battery/(.*)/usage/energySystem\?(?!period=day).*$""",
    )
}
