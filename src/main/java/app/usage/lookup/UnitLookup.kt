/*
 * Returns the lookup entry for the reading's unitOfMeasurement, throwing if the unit is missing or
 * maps to null.
 */
package app.usage.lookup

import au.com.mitenor.aglenergydev.view.usage.battery.model.DisplayReading

fun <V> DisplayReading.getByUnit(lookup: HashMap<*, V>): V {
    val unit = unitOfMeasurement
    return lookup[unit]!!
}
