/*
 * Holds a meter-read response: a required list of meters and a required howToRead text.
 */
package au.com.mitenor.aglenergydev.data.meterread.model.response

import au.com.mitenor.aglenergydev.data.meterread.model.Meter
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MeterReadResponse(
    val meters: List<Meter>,
    val howToRead: String
)
