/*
 * Turns a MeterReadResponse into a MeterRead, passing the meter list through as is and wrapping
 * howToRead in WebUrl.Simple.
 */
package au.com.mitenor.aglenergydev.data.meterread.model

import au.com.mitenor.aglenergydev.data.meterread.model.response.MeterReadResponse
import au.com.mitenor.aglenergydev.data.web.external.WebUrl

object MeterReadMapper {

  fun map(response: MeterReadResponse): MeterRead {
    return MeterRead(
        meters = response.meters,
        howToRead = WebUrl.Simple(response.howToRead)
    )
  }
}
