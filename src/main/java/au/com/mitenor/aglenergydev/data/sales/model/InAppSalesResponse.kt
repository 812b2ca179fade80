/*
 * Describes the JSON body of the sales endpoint: a list of services, each with a service type and
 * a list of options. Moshi generates adapters for all three classes, and only resourceType may be
 * null.
 */
package au.com.mitenor.aglenergydev.data.sales.model

import au.com.mitenor.aglenergydev.domain.sales.model.InAppSalesService
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InAppSalesResponse(val services: List<Service>) {

    @JsonClass(generateAdapter = true)
    data class Service(
        val serviceType: InAppSalesService.Type,
        val options: List<Option>
    ) {

        @JsonClass(generateAdapter = true)
        data class Option(
            val type: InAppSalesService.Option.Type,
            val resourceType: String?,
            val title: String,
            val body: String,
            val action: InAppSalesService.Option.Action
        )
    }
}
