package au.com.mitenor.aglenergydev.data.usage.model

import android.os.Parcelable
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import kotlinx.parcelize.Parcelize

/**
 * This represents a user's contract for a defined meter.
 */
@Parcelize
data class EnergyContract(
  val id: String,
  val address: String,
  val resourceType: ResourceType,
  val meterType: MeterType,
  val status: Status? = null
) : Parcelable {

  /**
   * The possible meter types for a contract.
   */
  enum class MeterType {
    /**
     * DeeplinkEnergyContractMapper maps only "smart" and "basic" to these values, so a new
     * constant needs a mapping there.
     */
    SMART,
    BASIC
  }

  /**
   * The possible statuses for a contract.
   */
  enum class Status {
    ACTIVE,
    PROCESSING,
    DISCONNECTED,
  }

}
