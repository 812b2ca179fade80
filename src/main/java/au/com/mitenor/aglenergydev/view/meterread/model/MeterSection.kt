/*
 * Models the rows of a meter read list as a sealed set, so a when over a section can cover header,
 * register and help rows exhaustively.
 */
package au.com.mitenor.aglenergydev.view.meterread.model

import au.com.mitenor.aglenergydev.data.meterread.model.Meter
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.view.util.Equatable

sealed class MeterSection : Equatable {
    data class Header(val meterNumber: String) : MeterSection()
    /**
     * Carries the meter number because the register holds only its own id, dial format, last
     * reading and state.
     */
    data class Register(val meterNumber: String,
                        val register: Meter.Register
    ) : MeterSection()
    data class Help(val helpLink: WebUrl) : MeterSection()
}
