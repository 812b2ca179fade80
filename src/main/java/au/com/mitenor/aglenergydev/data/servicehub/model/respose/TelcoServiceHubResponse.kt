/*
 * Models a telco service hub payload as Kotlin types that Moshi fills in: one usage summary and a
 * list of settings. The concrete data classes carry generated adapters. Callers branch on the
 * sealed Usage and Setting hierarchies with exhaustive when expressions. Non-null properties that
 * are missing or null in the JSON make the generated adapters throw JsonDataException.
 */
package au.com.mitenor.aglenergydev.data.servicehub.model.respose

import au.com.mitenor.aglenergydev.data.common.Link
import au.com.mitenor.aglenergydev.data.productholdings.model.TelcoServiceStatus
import au.com.mitenor.aglenergydev.data.servicehub.TelcoContractType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TelcoServiceHubResponse(
    val usage: Usage,
    val settings: List<Setting>
) {

    /**
     * Two variants exist, NBN and mobile, and each exposes its type string through this base.
     */
    sealed class Usage {
        abstract val type: String

        @JsonClass(generateAdapter = true)
        data class NBNUsage(
            override val type: String,
            val planName: String,
            val address: String,
            val planMonthlyCost: Double,
            val serviceStatus: TelcoServiceStatus,
            @Json(name = "speedCheck") val speedCheckUrl: String
        ) : Usage()

        @JsonClass(generateAdapter = true)
        data class MobileUsage(
            override val type: String,
            @Json(name = "usage") val usageUrl: String,
            val mobileNumber: String,
            val serviceStatus: TelcoServiceStatus,
            val planName: String
        ) : Usage()
    }

    sealed class Setting {
        abstract val type: String

        /**
         * Shared abstract fields let callers show account, plan name and cost without first
         * checking whether the plan is NBN or mobile.
         */
        sealed class ViewPlan : Setting() {
            abstract override val type: String
            abstract val serviceType: String
            abstract val accountNumber: String
            abstract val serviceNumber: String
            abstract val planName: String
            abstract val planMonthlyCost: Double
            abstract val criticalInformationSummary: String

            @JsonClass(generateAdapter = true)
            data class NBNViewPlan(
                override val type: String,
                override val serviceType: String,
                override val accountNumber: String,
                override val serviceNumber: String,
                override val planName: String,
                override val planMonthlyCost: Double,
                override val criticalInformationSummary: String,
                val address: String,
                val speedTier: String?
            ) : ViewPlan()

            @JsonClass(generateAdapter = true)
            data class MobileViewPlan(
                override val type: String,
                override val serviceType: String,
                override val accountNumber: String,
                override val serviceNumber: String,
                override val planName: String,
                override val planMonthlyCost: Double,
                override val criticalInformationSummary: String,
                val mobileNumber: String,
                val contractType: TelcoContractType,
                val personalUnlockingKey: String?,
                val simCardNumber: String?
            ) : ViewPlan()
        }

        sealed class LinkSetting : Setting() {
            abstract override val type: String
            abstract val linkType: String
            /**
             * Declared var, so the link can be reassigned after parsing. Equality and hash codes
             * of the data class instance then change with it.
             */
            abstract var link: Link

            @JsonClass(generateAdapter = true)
            data class ManageMobile(
                override val type: String,
                override val linkType: String,
                override var link: Link
            ) : LinkSetting()

            @JsonClass(generateAdapter = true)
            data class OrderReplacement(
                override val type: String,
                override val linkType: String,
                override var link: Link
            ) : LinkSetting()
        }
    }
}
