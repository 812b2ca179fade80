/*
 * Meter pairs a serial with its registers; both types decode from JSON through Moshi and travel
 * between Android components as Parcelables.
 */
package au.com.mitenor.aglenergydev.data.meterread.model

import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class Meter(
  @Json(name = "meterSerial") val id: String,
  val registers: List<Register>
) : Parcelable {

  @Parcelize
  @JsonClass(generateAdapter = true)
  data class Register(
    @Json(name = "registerId") val id: String,
    val dialFormat: Int,
    val lastMeterRead: String,
    val state: State = State.UNCHANGED
  ) : Parcelable {

    /**
     * A Register built without a state gets UNCHANGED.
     */
    enum class State {
      UNCHANGED,
      READY_TO_SUBMIT,
      ERROR
    }
  }
}
