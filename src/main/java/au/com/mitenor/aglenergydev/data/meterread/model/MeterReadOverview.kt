/*
 * Models a meter-read summary as Parcelable data so it can be passed in Android bundles.
 * MeterReadOverviewMapper builds the outer class, while the nested types also carry Moshi
 * adapters.
 */
package au.com.mitenor.aglenergydev.data.meterread.model

import android.os.Parcelable
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import org.threeten.bp.LocalDate

@Parcelize
data class MeterReadOverview(
    val credit: Double?,
    val usage: Usage,
    val projection: Projection,
    val moreInfo: WebUrl,
    val resourceType: ResourceType
) : Parcelable {
    /**
     * The Moshi codegen annotation produces a generated adapter, so a response type can hold Usage
     * directly.
     */
    @[Parcelize JsonClass(generateAdapter = true)]
    data class Usage(
        val amount: Double,
        val quantity: Double,
        val unitOfMeasurement: String
    ) : Parcelable

    @[Parcelize JsonClass(generateAdapter = true)]
    data class Projection(
        val amount: Double,
        val startDate: LocalDate,
        val endDate: LocalDate
    ) : Parcelable
}
