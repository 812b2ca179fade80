/*
 * Models the destinations a deeplink can open as a closed set of Parcelable values, each subclass
 * carrying only the data its screen needs; five of the seven also carry a nullable cide.
 */
package au.com.mitenor.aglenergydev.data.deeplink.model

import android.os.Parcelable
import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import kotlinx.parcelize.Parcelize

/**
 * Being sealed, an exhaustive when over Deeplink must handle all seven subclasses.
 */
sealed class Deeplink : Parcelable {

    @Parcelize
    data class MeterRead(val contractNumber: String, val external: WebUrl?, val cide: String?) : Deeplink()

    @Parcelize
    data class Usage(val contract: EnergyContract, val cide: String?) : Deeplink()

    @Parcelize
    data class BillList(val cide: String?) : Deeplink()

    @Parcelize
    data class BillDetails(val billIdentifier: String, val billType: String, val cide: String?) : Deeplink()

    @Parcelize
    data class Web(val link: WebUrl) : Deeplink()

    @Parcelize
    data class Messaging(val entryPoint: String, val cide: String?) : Deeplink()

    @Parcelize
    data class SolarHealthCheck(val contractNumber: String) : Deeplink()
}
