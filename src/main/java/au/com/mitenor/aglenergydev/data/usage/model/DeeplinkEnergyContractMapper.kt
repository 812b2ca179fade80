package au.com.mitenor.aglenergydev.data.usage.model

import au.com.mitenor.aglenergydev.data.deeplink.model.response.DeeplinkResponse
import au.com.mitenor.aglenergydev.domain.common.ResourceTypeMapper
import java.util.Locale

/**
 * Used to map an [EnergyContract] from a [DeeplinkResponse.Usage]
 */
object DeeplinkEnergyContractMapper {
  /**
   * Maps API meter type strings to their domain equivalent.
   */
  private fun mapMeterType(meterType: String): EnergyContract.MeterType =
    when (meterType.lowercase(Locale.ENGLISH)) {
      "smart" -> EnergyContract.MeterType.SMART
      "basic" -> EnergyContract.MeterType.BASIC
      else -> throw UnsupportedOperationException("Meter type $meterType is not supported.")
    }

  /**
   * Maps the [DeeplinkResponse.Usage] model to its domain equivalent.
   *
   * Note: The status of the energy contract is left null.
   */
  fun mapEnergyDeeplink(usageDeeplinkResponse: DeeplinkResponse.Usage): EnergyContract =
    EnergyContract(
      id = usageDeeplinkResponse.contractNumber,
      address = usageDeeplinkResponse.address,
      resourceType = ResourceTypeMapper.map(usageDeeplinkResponse.resourceType),
      meterType = mapMeterType(usageDeeplinkResponse.meterType),
    )

}
