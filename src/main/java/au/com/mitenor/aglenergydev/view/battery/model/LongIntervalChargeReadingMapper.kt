/*
 * Reduces readings to the earliest one per day-of-month and hour; the linked map returns buckets
 * in the order of their first reading.
 */
package au.com.mitenor.aglenergydev.view.battery.model

import au.com.mitenor.aglenergydev.data.battery.model.ChargeReading

object LongIntervalChargeReadingMapper {

    fun map(readings: List<ChargeReading>): List<ChargeReading> {
        val map = linkedMapOf<Pair<Int, Int>, MutableList<ChargeReading>>()
        readings.forEach { reading ->
            val list = map.getOrPut(Pair(reading.updated.dayOfMonth, reading.updated.hour)) { mutableListOf() }
            list.add(reading)
        }

        val result = mutableListOf<ChargeReading>()
        map.forEach { (_, list) ->
            // Keep the earliest reading of each day/hour group
            val earliest = list.minByOrNull { it.updated }
            earliest?.let { result.add(it) }
        }

        return result
    }
}
