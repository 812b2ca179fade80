/*
 * Describes, as immutable values, each kind of row an overview screen can hold: headers, energy
 * products, telco products, tooltips and errors. Every row type derives from one sealed root that
 * carries an id and implements Equatable, so a `when` over sections can be exhaustive. Energy and
 * telco rows sit under their own sealed parents, which declare the fields shared across their
 * variants. Errors have separate energy and telco shapes, each tagged with its own nested Type
 * enum. All concrete rows are data classes, so equality and copy cover every constructor property,
 * not only id.
 */
package au.com.mitenor.aglenergydev.view.overview.model

import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import au.com.mitenor.aglenergydev.data.battery.model.ChargeState
import au.com.mitenor.aglenergydev.data.common.tooltips.Tooltip
import au.com.mitenor.aglenergydev.data.overview.model.Overview
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount.EnergyAccount.EnergyContract.Cost
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount.EnergyAccount.EnergyContract.MeterType
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount.EnergyAccount.EnergyContract.Projection
import au.com.mitenor.aglenergydev.data.productholdings.model.ServiceType
import au.com.mitenor.aglenergydev.data.productholdings.model.Status
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.view.util.Equatable

/**
 * Nested sealed subtypes (EnergyProductSection, TelcoSection, ErrorSection) let code match a whole
 * family at once or narrow to one variant.
 */
sealed class OverviewSection : Equatable {
    /**
     * Every concrete section must supply this. Data-class equality still compares all fields, so
     * two rows with the same id but different titles are not equal.
     */
    abstract val id: Int

    /**
     * A section title row; isFirst is passed in by the builder rather than computed here.
     */
    data class Header(
        override val id: Int,
        val title: String,
        val isFirst: Boolean,
    ) : OverviewSection()

    /**
     * A title and value row whose subTitle and carbonNeutralResources may be omitted, defaulting
     * to null. contentDescription is required.
     */
    data class SubHeader(
        override val id: Int,
        val title: String,
        val value: String,
        val subTitle: String? = null,
        val contentDescription: String,
        val isFirst: Boolean,
        val carbonNeutralResources: String? = null
    ) : OverviewSection()

    /**
     * Common contract for electricity and gas rows, so callers can read product, contract and cost
     * fields without checking which fuel a row is.
     */
    sealed class EnergyProductSection : OverviewSection() {
        abstract val productName: String
        abstract val contractNumber: String
        /**
         * Nullable, so a row can exist without a known meter type.
         */
        abstract val meterType: MeterType?
        abstract val hasUsage: Boolean
        /**
         * This is the energy contract's own Status type from Overview. The telco Mobile row and
         * TelcoError use the unrelated productholdings Status.
         */
        abstract val status: Overview.OverviewAccount.EnergyAccount.EnergyContract.Status?
        abstract val address: String?
        abstract val resourceType: ResourceType
        /**
         * Shown text and its accessibility string are separate fields, so spoken text can differ
         * from what is displayed.
         */
        abstract val title: String
        abstract val accessibility: String
        /**
         * Projection and cost are both nullable and independent, so either, both or neither may be
         * present.
         */
        abstract val projection: Projection?
        abstract val cost: Cost?
        abstract val icon: Int
        /**
         * The row layout flags (showDivider, isFirst, isActionable) are set by whoever builds the
         * list; nothing here derives them.
         */
        abstract val showDivider: Boolean
        abstract val isFirst: Boolean
        abstract val isActionable: Boolean

        /**
         * The only energy variant with battery and solar data. batteryInfo has no default and must
         * be passed, even as null. solarInfo defaults to null.
         */
        data class Electricity(
            override val id: Int,
            override val productName: String,
            override val contractNumber: String,
            override val meterType: MeterType?,
            override val hasUsage: Boolean,
            override val status: Overview.OverviewAccount.EnergyAccount.EnergyContract.Status?,
            override val address: String?,
            override val resourceType: ResourceType,
            override val title: String,
            override val accessibility: String,
            override val projection: Projection?,
            override val cost: Cost?,
            override val icon: Int,
            override val showDivider: Boolean,
            override val isFirst: Boolean,
            override val isActionable: Boolean,
            val batteryInfo: BatteryInfo?,
            val solarInfo: Overview.OverviewAccount.EnergyAccount.EnergyContract.ElectricityContract.SolarHealthInfo? = null
        ) : EnergyProductSection() {

            /**
             * Battery outcomes for an electricity row: a full summary, a status without a summary,
             * or an error. When batteryInfo is null, no battery result is held at all.
             */
            sealed class BatteryInfo {

                /**
                 * Holds display-ready strings plus the raw ChargeState and a numeric
                 * chargePercentDisplay, so the view needs no formatting of its own.
                 */
                data class Success(
                    val state: ChargeState,
                    val manufacturerText: String,
                    val chargeValue: String,
                    val chargePercentDisplay: Int,
                    val lastUpdatedText: String,
                    val statusText: String,
                    val accessibilityLabel: String,
                    val accessibility: String,
                ) : BatteryInfo()

                /**
                 * Carries status and manufacturer text plus a description, but no charge values or
                 * last-updated time.
                 */
                data class SuccessWithNoSummary(
                    val statusText: String,
                    val manufacturerText: String,
                    val description: String,
                ) : BatteryInfo()

                /**
                 * A battery failure shown inside an otherwise valid electricity row, unlike
                 * ErrorSection, which replaces the row.
                 */
                data class Error(
                    val title: String,
                    val subtitle: String,
                    val description: String,
                ) : BatteryInfo()
            }
        }

        /**
         * Has the same fields as EnergyProductSection, with no extras. Its constructor lists
         * address before meterType, unlike Electricity, so positional calls differ between the
         * two; named arguments avoid the mismatch.
         */
        data class Gas(
            override val id: Int,
            override val productName: String,
            override val contractNumber: String,
            override val address: String?,
            override val meterType: MeterType?,
            override val hasUsage: Boolean,
            override val status: Overview.OverviewAccount.EnergyAccount.EnergyContract.Status?,
            override val resourceType: ResourceType,
            override val title: String,
            override val accessibility: String,
            override val projection: Projection?,
            override val cost: Cost?,
            override val icon: Int,
            override val showDivider: Boolean,
            override val isFirst: Boolean,
            override val isActionable: Boolean
        ) : EnergyProductSection()
    }

    /**
     * Wraps a Tooltip as its own list row with an id.
     */
    data class EnergyTooltip(
        override val id: Int,
        val tooltip: Tooltip
    ) : OverviewSection()

    /**
     * Adds no properties of its own. Its only direct subtype here is TelcoProductSection.
     */
    sealed class TelcoSection : OverviewSection() {

        sealed class TelcoProductSection : TelcoSection() {
            /**
             * Shared fields for Mobile, Broadband and VoIP rows. Unlike energy rows, these carry
             * isLast as well as isFirst.
             */
            abstract val title: String
            abstract val accountNumber: String
            /**
             * Nullable on every telco variant, so a product row may lack a service number.
             */
            abstract val serviceNumber: String?
            abstract val subtitle: String
            /**
             * Required on every variant, while costText and planText default to null. The flag and
             * the texts are set independently.
             */
            abstract val showCostPlan: Boolean
            abstract val costText: String?
            abstract val planText: String?
            abstract val isFirst: Boolean
            abstract val isLast: Boolean
            abstract val isActionable: Boolean
            abstract val accessibility: String
            abstract val icon: Int

            /**
             * Beyond the shared fields, adds plan, status and SIM activation data.
             * showSimActivation defaults to false and showMobileNumber to true.
             */
            data class Mobile(
                override val id: Int,
                @DrawableRes
                override val icon: Int,
                override val title: String,
                override val accountNumber: String,
                override val serviceNumber: String?,
                override val subtitle: String,
                override val showCostPlan: Boolean,
                override val costText: String? = null,
                override val planText: String? = null,
                override val isActionable: Boolean,
                override val isFirst: Boolean,
                override val isLast: Boolean,
                override val accessibility: String,
                val hasUsage: Boolean,
                val status: Status,
                val mobileNumber: String?,
                val planName: String,
                val showSimActivation: Boolean = false,
                val showMobileNumber: Boolean = true,
                val mobileNumberTitle: String,
                val mobileNumberText: String,
                val serviceHubUrl: String?
            ) : TelcoProductSection()

            data class Broadband(
                override val id: Int,
                @DrawableRes
                override val icon: Int,
                override val title: String,
                override val accountNumber: String,
                override val serviceNumber: String?,
                override val subtitle: String,
                override val showCostPlan: Boolean,
                override val costText: String? = null,
                override val planText: String? = null,
                override val isFirst: Boolean,
                override val isLast: Boolean,
                override val isActionable: Boolean,
                override val accessibility: String,
                @StyleRes val titleTextAppearance: Int,
                val address: String,
                val disclaimer: String? = null,
                val serviceHubUrl: String?
            ) : TelcoProductSection()

            /**
             * Parallels Mobile's number fields with phoneNumberTitle and phoneNumberText.
             * showPhoneNumber defaults to true.
             */
            data class VoIP(
                override val id: Int,
                @DrawableRes override val icon: Int,
                override val title: String,
                override val accountNumber: String,
                override val serviceNumber: String?,
                override val subtitle: String,
                override val showCostPlan: Boolean,
                override val costText: String? = null,
                override val planText: String? = null,
                override val isActionable: Boolean,
                override val isFirst: Boolean,
                override val isLast: Boolean,
                override val accessibility: String,
                val showPhoneNumber: Boolean = true,
                val phoneNumberTitle: String,
                val phoneNumberText: String
            ) : TelcoProductSection()
        }
    }

    /**
     * Rows that stand in for a product or account that could not be shown. errorMessage and
     * showDivider are the only members without defaults in both variants.
     */
    sealed class ErrorSection : OverviewSection() {

        abstract val errorTitle: String?
        abstract val errorMessage: String
        /**
         * Nullable and defaulting to null in both variants, so an error row need not offer a
         * messaging entry.
         */
        abstract val messagingEntryPoint: String?
        abstract val showDivider: Boolean
        abstract val isFirst: Boolean
        /**
         * Both error variants default isFirst and isLast to false, so a builder must set them to
         * mark list edges.
         */
        abstract val isLast: Boolean
        abstract val isActionable: Boolean
        /**
         * Nullable here, unlike the product sections, and defaulting to null in both error
         * variants.
         */
        abstract val icon: Int?

        data class EnergyError(
            override val id: Int,
            override val isActionable: Boolean = false,
            @DrawableRes override val icon: Int? = null,
            override val errorTitle: String? = null,
            override val errorMessage: String,
            override val showDivider: Boolean,
            override val messagingEntryPoint: String? = null,
            override val isFirst: Boolean = false,
            override val isLast: Boolean = false,
            val hasUsage: Boolean = false,
            val status: Overview.OverviewAccount.EnergyAccount.EnergyContract.Status? = null,
            val resourceType: ResourceType? = null,
            val contractNumber: String? = null,
            val meterType: MeterType? = null,
            val errorType: Type
        ) : ErrorSection() {

            // Nested in EnergyError, so the Type named in its constructor is this enum, not
            // TelcoError.Type.
            enum class Type {
                ENERGY_ACCOUNT,
                ENERGY_CONTRACT
            }
        }

        /**
         * Keeps optional copies of telco identifiers and plan data, all defaulting to null,
         * alongside the error text. errorType is the only field besides id, errorMessage and
         * showDivider without a default.
         */
        data class TelcoError(
            override val id: Int,
            override val isActionable: Boolean = false,
            override val errorTitle: String? = null,
            override val errorMessage: String,
            override val showDivider: Boolean,
            override val messagingEntryPoint: String? = null,
            override val isFirst: Boolean = false,
            override val isLast: Boolean = false,
            val hasUsage: Boolean = false,
            val status: Status? = null,
            val serviceType: ServiceType? = null,
            val accountNumber: String? = null,
            val serviceNumber: String? = null,
            val serviceIdentifier: String? = null,
            val planName: String? = null,
            val primarySubHeader: String? = null,
            val secondarySubHeader: String? = null,
            @DrawableRes override val icon: Int? = null,
            val errorType: Type,
            val serviceHubUrl: String? = null,
        ) : ErrorSection() {

            /**
             * A separate enum from EnergyError.Type; an energy type value cannot be passed to a
             * TelcoError.
             */
            enum class Type {
                TELCO_ACCOUNT,
                TELCO_SERVICE,
                TELCO
            }
        }
    }
}
