/*
 * Holds one battery charge reading: its timestamp text, numeric value and charge state, all three
 * required.
 */
package au.com.mitenor.aglenergydev.data.battery.model.response

import au.com.mitenor.aglenergydev.data.battery.model.ChargeState
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChargeReadingResponse(
  val dateTime: String,
  val value: Double,
  val state: ChargeState
)
