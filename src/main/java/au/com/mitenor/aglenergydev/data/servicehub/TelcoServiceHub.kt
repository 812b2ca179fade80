/*
 * Models the data behind telco service hub screens as closed type hierarchies, so a `when` over
 * them can cover every case. A hub is either an NBN or a Mobile service, and each carries a list
 * of settings. A setting is either a plan view holding account and plan details, or a link setting
 * holding a single web address.
 */
package au.com.mitenor.aglenergydev.data.servicehub

import android.os.Parcelable
import au.com.mitenor.aglenergydev.data.productholdings.model.TelcoServiceStatus
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import kotlinx.parcelize.Parcelize

sealed class TelcoServiceHub {

    /**
     * Both hub variants take this list as a constructor argument, so it is fixed when the hub is
     * built and may mix plan and link settings.
     */
    abstract val settings: List<Setting>

    sealed class Setting {

        // Only plan settings are Parcelable, so they alone can be placed in a Bundle or Intent;
        // @Parcelize generates that code for each data subclass.
        sealed class TelcoViewPlan: Parcelable, Setting() {
            abstract val accountNumber: String
            abstract val serviceNumber: String
            abstract val planName: String
            abstract val planMonthlyCost: Double
            abstract val criticalInformationSummary: WebUrl

            /**
             * The unlock key, SIM number and excess-charge URL are nullable, so callers must
             * handle their absence.
             */
            @Parcelize
            data class MobileViewPlan(
                override val accountNumber: String,
                override val serviceNumber: String,
                override val planName: String,
                override val planMonthlyCost: Double,
                override val criticalInformationSummary: WebUrl,
                val mobileNumber: String,
                val contractType: TelcoContractType,
                val personalUnlockingKey: String?,
                val simCardNumber: String?,
                val excessChargeInformationUrl: WebUrl?
            ) : TelcoViewPlan()

            @Parcelize
            data class NBNViewPlan(
                override val accountNumber: String,
                override val serviceNumber: String,
                override val planName: String,
                override val planMonthlyCost: Double,
                override val criticalInformationSummary: WebUrl,
                val address: String,
                val speedTier: String?
            ) : TelcoViewPlan()

        }

        // Every link setting has the same shape, and its subclass alone tells which action the
        // link performs.
        sealed class LinkSetting : Setting() {
            abstract val link: WebUrl

            data class ManageMobileSetting(
                override val link: WebUrl
            ) : LinkSetting()

            data class OrderReplacementSetting(
                override val link: WebUrl
            ) : LinkSetting()

        }

    }

    data class NBN(
        val address: String,
        val planName: String,
        val planMonthlyCost: Double,
        val serviceStatus: TelcoServiceStatus,
        val speedCheckUrl: WebUrl,
        override val settings: List<Setting>
    ) : TelcoServiceHub()

    /**
     * Unlike NBN's speedCheckUrl, the usage address here is a plain String rather than a WebUrl.
     */
    data class Mobile(
        override val settings: List<Setting>,
        val usageUrl: String,
        val serviceStatus: TelcoServiceStatus,
        val mobileNumber: String,
        val planName: String
    ) : TelcoServiceHub()


}
