/*
 * Models a usage breakdown as one of two shapes. Smart holds dated sections of timestamped
 * entries, where each consumption is either quantified (estimate, normal or peak, with amount,
 * quantity and a Values pair) or one of three states with no figures. Basic holds daily readings
 * within a bill period, plus an optional meter read. Each @Json name maps a lowercase JSON string
 * or key to an uppercase constant or differently named property. A `when` over either sealed
 * hierarchy must cover every subtype.
 */
package au.com.mitenor.aglenergydev.data.usage.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.threeten.bp.LocalDate
import org.threeten.bp.ZonedDateTime

sealed class UsageBreakdown {

    data class Smart(
        val granularity: Granularity,
        val sections: List<Section>
    ) : UsageBreakdown() {

        enum class Granularity {
            @Suppress("EnumEntryName")
            @Json(name = "daily")
            DAILY,

            @Suppress("EnumEntryName")
            @Json(name = "hourly")
            HOURLY,
        }

        data class Section(
            val date: LocalDate,
            val items: List<Entry>,
            val initialSelection: Int?,
        ) {

            sealed class Consumption {
                /**
                 * The code does not tie the top-level amount and quantity to the copies inside
                 * values, so the two pairs can hold different numbers.
                 */
                sealed class Quantified : Consumption() {
                    abstract val amount: Double

                    abstract val quantity: Double

                    abstract val values: Values

                    data class Estimate(
                        override val amount: Double,
                        override val quantity: Double,
                        override val values: Values
                    ) : Quantified()

                    data class Normal(
                        override val amount: Double,
                        override val quantity: Double,
                        override val values: Values
                    ) : Quantified()

                    data class Peak(
                        override val amount: Double,
                        override val quantity: Double,
                        override val values: Values
                    ) : Quantified()

                    @JsonClass(generateAdapter = true)
                    data class Values(
                        val amount: Double,
                        val quantity: Double
                    )
                }

                /**
                 * None, Missing and Pending are singletons without amounts, so callers tell them
                 * apart by type or identity rather than by any figure.
                 */
                object None : Consumption()

                object Missing : Consumption()

                object Pending : Consumption()
            }

            /**
             * consumption is non-null, so every entry has some consumption state. feedIn is
             * nullable, so a null feed-in means no state at all, which is distinct from the None
             * object.
             */
            data class Entry(
                val dateTime: ZonedDateTime,
                val consumption: Consumption,
                val feedIn: Consumption?,
                val frequencyId: String?,
                val usageUrl: String?,
                val periodId: String?
            )
        }
    }

    /**
     * ssmrValue is nullable, so a payload with no "ssmr" key still parses, leaving the field null.
     */
    @JsonClass(generateAdapter = true)
    data class Basic(
        val unitOfMeasurement: String,
        val billPeriod: BillPeriod,
        val readings: List<Reading>,
        @Json(name = "ssmr")
        val ssmrValue: SSMRValue?
    ) : UsageBreakdown() {

        @JsonClass(generateAdapter = true)
        data class BillPeriod(
            val startDate: LocalDate,
            val endDate: LocalDate
        )

        /**
         * isSelected is a mutable var in the constructor, so it takes part in equals and hashCode.
         * Flipping it changes equality, which breaks lookups if the reading sits in a hash-based
         * collection. The false default lets JSON omit the field.
         */
        @JsonClass(generateAdapter = true)
        data class Reading(
            val date: LocalDate,
            val consumption: Consumption,
            var isSelected: Boolean = false
        ) {

            @JsonClass(generateAdapter = true)
            data class Consumption(
                val type: ConsumptionType,
                val quantity: Double,
                val cost: Double,
                val costType: CostType
            ) {

                @Suppress("EnumEntryName")
                enum class ConsumptionType {
                    @Json(name = "none")
                    NONE,

                    @Json(name = "ssmr")
                    SSMR,

                    @Json(name = "estimate")
                    ESTIMATE,

                    @Json(name = "projection")
                    PROJECTION,
                }

                @Suppress("EnumEntryName")
                enum class CostType {
                    @Json(name = "none")
                    NONE,

                    @Json(name = "debit")
                    DEBIT,

                    @Json(name = "credit")
                    CREDIT,
                }
            }
        }

        @JsonClass(generateAdapter = true)
        data class SSMRValue(
            val meterRead: MeterRead
        ) {
            /**
             * native is nullable, so a meter read may carry no text value.
             */
            @JsonClass(generateAdapter = true)
            data class MeterRead(
                val native: String?
            )
        }
    }
}
