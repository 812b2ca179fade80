/*
 * Implements the meter-read facade over a data-layer repository. Reads pass straight through.
 * Submissions are mapped into a repository payload, and a submission failure comes back holding
 * the meters with every register marked ERROR. canSubmitMeters uses no repository state.
 */
package au.com.mitenor.aglenergydev.domain.meterread

import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.meterread.model.Meter
import au.com.mitenor.aglenergydev.data.meterread.model.MeterRead
import au.com.mitenor.aglenergydev.data.meterread.model.MeterReadOverview
import au.com.mitenor.aglenergydev.data.meterread.model.MeterReadSubmissionException
import au.com.mitenor.aglenergydev.domain.meterread.model.MeterReadSubmissionMapper
import au.com.mitenor.aglenergydev.util.leftMap
import au.com.mitenor.aglenergydev.view.meterread.SubmittableSingleRegisterReadContract
import kotlinx.coroutines.flow.Flow

class MeterReadFacade(
    private val repository: au.com.mitenor.aglenergydev.data.meterread.MeterReadContract.Repository
) :
    MeterReadContract.Facade {

    override fun canSubmitMeters(
        meters: List<Meter>,
        wasFailedRegisterMostRecentlyChanged: Boolean
    ): Boolean {
        // A register is allowed if it is not UNCHANGED when the flag is set, and otherwise only if
        // it is READY_TO_SUBMIT. A meter with no registers also counts, since all() on an empty
        // list is true.
        val hasAnyRegistersAllAllowedToSubmitExclusively = meters.any { meter ->
            meter.registers.map { register ->
                if (wasFailedRegisterMostRecentlyChanged) {
                    register.state != Meter.Register.State.UNCHANGED
                } else {
                    register.state == Meter.Register.State.READY_TO_SUBMIT
                }
            }.all { allowedToSubmit ->
                allowedToSubmit
            }
        }
        // A meter is mixed when it has both allowed and disallowed registers. Meters whose
        // registers are all disallowed do not block submission.
        val hasAnyMixedRegisters = meters.any { meter ->
            meter.registers.map { register ->
                if (wasFailedRegisterMostRecentlyChanged) {
                    register.state == Meter.Register.State.UNCHANGED
                } else {
                    register.state != Meter.Register.State.READY_TO_SUBMIT
                }
            }.any { notAllowedToSubmit ->
                notAllowedToSubmit
            } && meter.registers.map { register ->
                if (wasFailedRegisterMostRecentlyChanged) {
                    register.state != Meter.Register.State.UNCHANGED
                } else {
                    register.state == Meter.Register.State.READY_TO_SUBMIT
                }
            }.any { allowedToSubmit ->
                allowedToSubmit
            }
        }
        // Example with the flag false: meters [READY, READY] and [UNCHANGED] give true. A single
        // meter [READY, ERROR] is mixed and gives false. An empty meter list gives false.
        return hasAnyRegistersAllAllowedToSubmitExclusively && !hasAnyMixedRegisters
    }

    override fun getMeterRead(contractId: String): Flow<Either<MeterRead>> {
        return repository.get(contractId)
    }

    override fun submitMeters(
        contractId: String,
        meters: List<Meter>
    ): Flow<Either<MeterReadOverview>> {
        val submission = MeterReadSubmissionMapper.map(meters)
        return repository.set(contractId, submission).leftMap { exception ->
            if (exception is MeterReadSubmissionException) {
                // Only a MeterReadSubmissionException is wrapped. It returns copies of the
                // submitted meters with every register set to ERROR, with the original exception
                // as cause. Other failures pass through unchanged.
                SubmittableSingleRegisterReadContract.SubmissionException(
                    meters = meters.map { meter ->
                        meter.copy(
                            registers = meter.registers.map { register ->
                                register.copy(state = Meter.Register.State.ERROR)
                            }
                        )
                    }.toMutableList(),
                    cause = exception
                )
            } else {
                exception
            }

        }
    }
}
