/*
 * Holds a unit key with a singular label and an optional plural, which defaults to null.
 */
package au.com.mitenor.aglenergydev.util

data class UnitData(
    val key: String,
    val singular: String,
    val plural: String? = null
)
