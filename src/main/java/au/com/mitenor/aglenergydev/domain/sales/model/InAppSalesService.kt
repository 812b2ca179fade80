/*
 * Models a sales service offered in the app as a service type plus options. Each option has a
 * title, body, optional resource type and an action made of a label and a link. The @Json names
 * map wire strings to enum constants for Moshi.
 */
package au.com.mitenor.aglenergydev.domain.sales.model

import au.com.mitenor.aglenergydev.data.common.Link
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

data class InAppSalesService(
    val serviceType: Type,
    val options: List<Option>
) {
    enum class Type {
        @Json(name = "energy") ENERGY,
        @Json(name = "other") OTHER,
        @Json(name = "telco") TELCO
    }

    data class Option(
        val type: Type,
        val resourceType: ResourceType?,
        val title: String,
        val body: String,
        val action: Action
    ) {

        /**
         * This is separate from the service-level Type. The wire names viewMultiplePlans and
         * addMultiplePlans map to the MULTI_ constants.
         */
        enum class Type {
            @Json(name = "viewPlan") VIEW_PLAN,
            @Json(name = "viewMultiplePlans") MULTI_VIEW_PLAN,
            @Json(name = "addPlan") ADD_PLAN,
            @Json(name = "addMultiplePlans") MULTI_ADD_PLAN,
            @Json(name = "addProperty") ADD_PROPERTY,
            @Json(name = "moveHome") MOVE_HOME,
            @Json(name = "addNbn") ADD_NBN,
            @Json(name = "addMobile") ADD_MOBILE,
            @Json(name = "addEnergyService") ADD_ENERGY_SERVICE
        }

        /**
         * This annotation ties Action to InAppSalesService_Option_ActionJsonAdapter. Both fields
         * are non-null there, so JSON that lacks either field fails to parse.
         */
        @JsonClass(generateAdapter = true)
        data class Action(
            val label: String,
            val link: Link
        )
    }
}
