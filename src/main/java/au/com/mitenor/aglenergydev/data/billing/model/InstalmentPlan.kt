/*
 * Models an instalment payment plan in three shapes: a summary with the next amount and due date,
 * an energy variant carrying only position and due date, and a detailed breakdown listing every
 * instalment with its own status. Each shape is Parcelable and has a Moshi-generated JSON adapter,
 * so Moshi also needs an adapter for the LocalDate fields.
 */
package au.com.mitenor.aglenergydev.data.billing.model

import au.com.mitenor.aglenergydev.view.util.Equatable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import android.os.Parcelable
import org.threeten.bp.LocalDate

/**
 * Being sealed lets a when over a plan cover these subclasses without an else branch.
 */
sealed class InstalmentPlan : Parcelable {

    @Parcelize
    @JsonClass(generateAdapter = true)
    data class Summary(
        val amount: Double,
        val currentInstalment: Int,
        val totalInstalments: Int,
        val dueDate: LocalDate,
        val isOverdue: Boolean
    ) : InstalmentPlan()

    @Parcelize
    @JsonClass(generateAdapter = true)
    data class Energy(
        val currentInstalment: Int,
        val totalInstalments: Int,
        val dueDate: LocalDate
    ) : InstalmentPlan()

    @Parcelize
    @JsonClass(generateAdapter = true)
    data class Detailed(
        val instalmentAmount: Double,
        val status: Status,
        val currentDue: Double,
        val currentOverdue: Double,
        val remainingBalance: Double,
        val instalments: List<Instalment>
    ) : InstalmentPlan() {

        @JsonClass(generateAdapter = false)
        enum class Status {
            /**
             * JSON carries the lower-camel names; any other value makes Moshi's enum parsing fail.
             */
            @Json(name = "onTrack") ON_TRACK,
            @Json(name = "overdue") OVERDUE;
            override fun toString(): String = when (this) {
                ON_TRACK -> "On track"
                OVERDUE -> "Overdue"
            }
        }

        @Parcelize
        @JsonClass(generateAdapter = true)
        data class Instalment(
            val amount: Double,
            val dueDate: LocalDate,
            val status: Status
        ) : Parcelable, Equatable {
            /**
             * Separate from the plan-level Status, so the two OVERDUE values are different types.
             */
            @JsonClass(generateAdapter = false)
            enum class Status {
                @Json(name = "paid") PAID,
                @Json(name = "overdue") OVERDUE,
                @Json(name = "current") CURRENT,
                @Json(name = "upcoming") UPCOMING
            }
        }
    }

}
