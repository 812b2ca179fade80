package au.com.mitenor.aglenergydev.data.billing.model

import au.com.mitenor.aglenergydev.data.billing.model.response.TelcoServiceResponse

object TelecommunicationsContractImpedimentMapper {
    // Any active service means there is no impediment; otherwise in-flight takes precedence over inactive.
    fun map(services: List<TelcoServiceResponse>): ContractImpediment.Telecommunications? =
        when {
            // Status checks are exact, case-sensitive matches. An empty list, or one holding only
            // other statuses, yields null.
            services.any { it.status == "Active" } -> null
            services.any { it.status == "In-flight" } -> ContractImpediment.Telecommunications.IN_FLIGHT
            services.any { it.status == "Inactive" } -> ContractImpediment.Telecommunications.INACTIVE
            else -> null
        }
}
