/*
 * Turns a list of meters into a submission payload, copying each register's id and last read. A
 * meter is only kept when none of its registers is UNCHANGED.
 */
package au.com.mitenor.aglenergydev.domain.meterread.model

import au.com.mitenor.aglenergydev.data.meterread.model.Meter
import au.com.mitenor.aglenergydev.data.meterread.model.MeterReadSubmission

object MeterReadSubmissionMapper {

    fun map(meters: List<Meter>): MeterReadSubmission {
        val meterReadSubmissions = meters
            // Filter out any meters we are not going to submit
            .filterNot { meter ->
                meter.registers
                    .any { it.state == Meter.Register.State.UNCHANGED }
            }
            .map { meter ->
                MeterReadSubmission.Meter(
                    meter.id,
                    meter.registers.map {
                        MeterReadSubmission.Meter.Register(
                            it.id,
                            it.lastMeterRead
                        )
                    }
                )
            }
        return MeterReadSubmission(meterReadSubmissions)
    }
}
