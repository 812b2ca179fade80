/*
 * Lazily built regex matching battery paths that end in "/usage/virtualPowerPlant", capturing the
 * middle segment.
 */
package au.com.mitenor.aglenergydev.data.common.network

val BATTERY_VIRTUAL_POWER_PLANT_PATTERN by lazy {
    Regex(
        pattern = """^v2/battery/(.*)/usage/virtualPowerPlant$""",
    )
}
