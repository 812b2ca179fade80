/*
 * Holds two result shapes that share a type string. Success adds four percentage values, and Error
 * has nothing else. Each shape has its own JSON adapter.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonClass

sealed class SelfPoweredValues {
    abstract val type: String

    @JsonClass(generateAdapter = true)
    data class Success(
        override val type: String,
        val solarPercentage: Double,
        val selfPoweredPercentage: Double,
        val batteryPercentage: Double,
        val gridPercentage: Double,
    ) : SelfPoweredValues()

    @JsonClass(generateAdapter = true)
    data class Error(
        override val type: String,
    ) : SelfPoweredValues()
}
