package au.com.mitenor.aglenergydev.view.meterread.model

import au.com.mitenor.aglenergydev.data.meterread.model.Meter
import au.com.mitenor.aglenergydev.data.meterread.model.MeterRead
import au.com.mitenor.aglenergydev.data.meterread.model.response.MeterReadSubmissionErrorResponse

/*
    Accepts a MeterRead and builds a copy whose register states reflect the outcome
    of a failed meter read submission.
 */
object InvalidMeterSubmissionMapper {
    /**
     * When no submitted meters are returned, every register whose state is not UNCHANGED is set to ERROR.
     * Otherwise registers matching a submitted meter and register take the submitted reading and
     * are marked READY_TO_SUBMIT when valid, ERROR when not.
     */
    fun map(
        originalMeterRead: MeterRead,
        submittedMeters: List<MeterReadSubmissionErrorResponse.Meter>
    ): MeterRead {
        // An empty list means the response gave no per-register detail, so every register the user
        // touched is flagged rather than matched by id.
        if (submittedMeters.isEmpty()) {
            val originalMeters = originalMeterRead.meters.map { meter ->
                val registers = meter.registers.map { register ->
                    Meter.Register(
                        id = register.id,
                        dialFormat = register.dialFormat,
                        lastMeterRead = register.lastMeterRead,
                        state = if (register.state != Meter.Register.State.UNCHANGED) {
                            // Only UNCHANGED registers keep their state; READY_TO_SUBMIT and any
                            // other state become ERROR.
                            Meter.Register.State.ERROR
                        } else {
                            register.state
                        }
                    )
                }
                Meter(
                        id = meter.id,
                        registers = registers
                )
            }
            return MeterRead(originalMeters,
                             originalMeterRead.howToRead)
        }
        else {
            // Meters and registers keep the order of the original read, and ones absent from the
            // response pass through unchanged.
            val originalMeters = originalMeterRead.meters.map { originalMeter: Meter ->
                //find the match in the invalid submission meters
                //if that match exists then map each register to a valid or invalid one and update the meter
                //else keep the original meter
                val matchingInvalidMeterSub = submittedMeters.find {
                    // find takes the first match, so a meter id repeated in the response only uses
                    // its first entry.
                    it.id == originalMeter.id
                }
                if (matchingInvalidMeterSub != null) {
                    Meter(
                        id = matchingInvalidMeterSub.id,
                        registers = originalMeter.registers.map { originalRegister ->
                            val registerMatchingInvalidMeter =
                                matchingInvalidMeterSub.registers.find { it.id == originalRegister.id }
                            if (registerMatchingInvalidMeter != null) {
                                Meter.Register(
                                    id = registerMatchingInvalidMeter.id,
                                    dialFormat = registerMatchingInvalidMeter.reading.length,
                                    lastMeterRead = registerMatchingInvalidMeter.reading,
                                    state = if (registerMatchingInvalidMeter.isValid) {
                                        // Valid registers in a failed submission stay ready so the
                                        // user can resend them without re-entering.
                                        Meter.Register.State.READY_TO_SUBMIT
                                    } else {
                                        Meter.Register.State.ERROR
                                    }
                                )
                            } else originalRegister
                        }
                    )
                } else originalMeter
            }
            return MeterRead(originalMeters,
                             originalMeterRead.howToRead)
        }
    }
    /**
     * Looks up the submitted reading for the meter and register given in [meterRegisterIds].
     *
     * Returns the submitted reading when its length differs from [oldRegisterReading],
     * otherwise [oldRegisterReading].
     */
    fun map(meterRegisterIds: Pair<String, String>,
            oldRegisterReading: String,
            submittedMeters: List<MeterReadSubmissionErrorResponse.Meter>
    ): String {
        //find the matching invalid meter and register
        //if you find the register that has the register id then return the register's 'reading'
        // if either of these searches fails the response does not match the submission
        val validatedNewReading = submittedMeters.run {
            // Throws when the response lacks the meter or register, since that means it does not
            // describe this submission.
            val meter =
                find { it.id == meterRegisterIds.first }!!
            val reading =
                meter.registers.find { it.id == meterRegisterIds.second }!!
            reading.reading
        }
        // With equal lengths the old reading wins, e.g. old "0123" and new "4567" returns "0123";
        // with new "04567" it returns "04567".
        return if (oldRegisterReading.length == validatedNewReading.length) oldRegisterReading
                else validatedNewReading
    }
}
