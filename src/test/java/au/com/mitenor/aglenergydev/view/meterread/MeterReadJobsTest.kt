/*
 * Runs the meter read jobs on the Device harness and checks what the test backend stored for each
 * contract. The jobs are a gas read from the usage screen, a costly read refused and taken into
 * the chat, and deep links to a single-register and a multi-register meter. Then it tests the
 * rules directly: MeterReadFacade.canSubmitMeters, MeterReadSubmissionMapper and
 * InvalidMeterSubmissionMapper, over meters built by meter(). The helpers find the digit input and
 * submit button by view id and turn stored reads into text, so assertions can search it for
 * "reading=...".
 */
package au.com.mitenor.aglenergydev.view.meterread

import android.content.Intent
import android.widget.Button
import au.com.mitenor.aglenergydev.data.meterread.MeterReadContract
import au.com.mitenor.aglenergydev.data.meterread.model.Meter
import au.com.mitenor.aglenergydev.data.meterread.model.Meter.Register.State
import au.com.mitenor.aglenergydev.data.meterread.model.MeterRead
import au.com.mitenor.aglenergydev.data.meterread.model.response.MeterReadSubmissionErrorResponse
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.meterread.MeterReadFacade
import au.com.mitenor.aglenergydev.domain.meterread.model.MeterReadSubmissionMapper
import au.com.mitenor.aglenergydev.start.Device
import au.com.mitenor.aglenergydev.view.messaging.MessagingController
import au.com.mitenor.aglenergydev.view.meterread.model.InvalidMeterSubmissionMapper
import au.com.mitenor.aglenergydev.view.widget.DigitInputView
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode

/** The meter read jobs from the launcher (single register, multi-meter, the result), then the read rules. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text laid out as the start command shows it: the gas row sits above the tab bar
@Config(qualifiers = Device.SCREEN)
class MeterReadJobsTest {

    private fun Device.digits() = find("meter_read_input").first() as DigitInputView
    private fun Device.submit() = find("meter_read_submit").first() as Button
    /**
     * A contract with no stored reads gives the text of an empty list, so contains checks fail
     * rather than throw.
     */
    private fun Device.storedReads(contract: String) = standIns.backend.meterReads[contract].orEmpty().toString()

    /** Signs in and submits a gas read that would cost more than the period's projection. */
    private fun Device.submitCostlyGasRead() {
        signIn()
        tap("Gas")
        tap("Submit a meter read")
        keys("07600")
        tap("Submit read")
    }

    // ---- jobs

    @Test
    fun `from the gas usage screen an incomplete read can't be sent, a low one is refused, a complete one is stored and read back`() =
        Device().use { device ->
            device.signIn()
            device.tap("Gas")
            device.tap("Submit a meter read")
            // The input's hint is the last read on record, 04512, before anything is entered.
            assertEquals("04512", device.digits().getHint())
            device.keys("0440")
            // Four of the five digits aren't enough to enable sending.
            assertFalse(device.submit().isEnabled)
            // The fifth digit completes 04400, lower than the last read 04512, so the backend
            // refuses it.
            device.keys("0")
            device.tap("Submit read")
            assertTrue(device.shows("This read doesn't look right. Check the numbers on your meter and try again."))
            // A refused read leaves nothing stored for the gas contract.
            assertTrue(device.standIns.backend.meterReads["9100000002"].isNullOrEmpty())
            device.keys("04612")
            device.tap("Try again")
            assertTrue(device.shows("Meter read submitted") && device.shows("Next Gas bill"))
            // The accepted 04612 is now in the backend's list for the gas contract.
            assertTrue(device.storedReads("9100000002").contains("reading=04612"))
            device.tap("Close")
            device.tap("Submit a meter read")
            // Reopening the form shows the newly stored read as the hint, so the last read is
            // fetched again.
            assertEquals("04612", device.digits().getHint())
        }

    @Test
    fun `a gas read that would cost more than the period's projection isn't taken, and Leave a message asks for a photo in the chat, whose Attach a photo opens the picker`() =
        Device().use { device ->
            device.submitCostlyGasRead()
            assertTrue(device.shows("We couldn't accept your read"))
            device.tap("Leave a message")
            // Leave a message pushes the chat controller on top of the result screen.
            assertTrue(device.router.backstack.last().controller is MessagingController)
            assertTrue(device.shows("Please send us a clear photo of your meter."))
            // The costly read was never stored, even though the chat was opened from it.
            assertTrue(device.standIns.backend.meterReads["9100000002"].isNullOrEmpty())
            device.tap("Attach a photo")
            // Attach a photo fires a content picker limited to images.
            assertTrue(device.started.any { it.action == Intent.ACTION_GET_CONTENT && it.type == "image/*" })
        }

    @Test
    fun `a read's Leave a message made offline asks for the photo once Try again connects the chat`() =
        Device().use { device ->
            device.submitCostlyGasRead()
            // The network drops after the refusal, so only opening the chat fails.
            device.network(false)
            device.tap("Leave a message")
            assertTrue(device.shows("You're offline"))
            device.network(true)
            device.tap("Try again")
            assertTrue(device.shows("Please send us a clear photo of your meter."))
        }

    @Test
    fun `a meter read link takes the five digits and submits them`() =
        Device("https://www.platform.example/app/meterread/9100000002").use { device ->
            device.signIn()
            device.keys("04600")
            device.tap("Submit read")
            assertTrue(device.shows("Meter read submitted"))
            assertTrue(device.storedReads("9100000002").contains("reading=04600"))
        }

    @Test
    fun `a multi-meter read asks before leaving a meter out, then sends the meter read in full`() =
        Device("https://www.platform.example/app/meterread/9100000001").use { device ->
            device.signIn()
            // Tapping a register by its last read opens its entry, numbered among that meter's
            // registers.
            device.tap("10234")
            assertTrue(device.shows("Register 1 of 2"))
            device.keys("10334")
            device.tap("Save")
            device.tap("05120")
            device.keys("05200")
            device.tap("Save")
            // The first Submit only warns that some registers have no new read; the second sends.
            device.tap("Submit")
            assertTrue(device.shows("You haven't entered a read for every register. Registers without a new read won't be submitted."))
            device.tap("Submit")
            assertTrue(device.shows("Meter read submitted") && device.shows("Next Electricity bill"))
            val stored = device.storedReads("9100000001")
            // The stored text doubles as the failure message; EM-445566 got no new reads and must
            // not be sent.
            assertTrue(stored, stored.contains("EM-112233") && stored.contains("reading=10334") && !stored.contains("EM-445566"))
        }

    // ---- rules

    private fun meter(id: String, vararg states: State) =
        Meter(id, states.mapIndexed { index, state -> Meter.Register("R$index", 5, "0000$index", state) })

    @Test
    fun `read validation - what may be submitted, what is sent, and how a refusal marks the registers`() {
        // The repository answers null to every call; only checks that don't reach it are used.
        val facade = MeterReadFacade(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MeterReadContract.Repository::class.java)) { _, _, _ -> null }
            as MeterReadContract.Repository)
        // A meter read in full may go with others left alone; a meter read in part may not.
        assertTrue(facade.canSubmitMeters(listOf(meter("A", State.READY_TO_SUBMIT, State.READY_TO_SUBMIT), meter("B", State.UNCHANGED)), false))
        // One register of A is unchanged, so A is read only in part and blocks the submission.
        assertFalse(facade.canSubmitMeters(listOf(meter("A", State.READY_TO_SUBMIT, State.UNCHANGED)), false))
        // A meter with nothing read gives nothing to submit.
        assertFalse(facade.canSubmitMeters(listOf(meter("A", State.UNCHANGED)), false))
        // After a refused read, changing the failed register allows a resubmission.
        assertTrue(facade.canSubmitMeters(listOf(meter("A", State.ERROR, State.READY_TO_SUBMIT)), true))

        // Only meters read in full are sent.
        val sent = MeterReadSubmissionMapper.map(listOf(meter("A", State.READY_TO_SUBMIT), meter("B", State.READY_TO_SUBMIT, State.UNCHANGED)))
        // B has one unchanged register, so only A goes out.
        assertEquals(listOf("A"), sent.meters.map { it.id })

        // The refusal names each register read: the valid ones stay ready, the others are marked for checking.
        val refused = InvalidMeterSubmissionMapper.map(
            MeterRead(listOf(meter("A", State.READY_TO_SUBMIT, State.READY_TO_SUBMIT)), WebUrl.Simple("https://x/how")),
            listOf(MeterReadSubmissionErrorResponse.Meter("A", listOf(
                MeterReadSubmissionErrorResponse.Meter.Register("R0", "00100", true),
                MeterReadSubmissionErrorResponse.Meter.Register("R1", "00001", false)
            )))
        )
        // R0 came back valid and stays ready; R1 came back invalid and is marked ERROR.
        assertEquals(listOf(State.READY_TO_SUBMIT, State.ERROR), refused.meters.single().registers.map { it.state })
        // The readings from the refusal replace the last reads: R0's "00000" becomes "00100", and
        // R1 stays "00001".
        assertEquals(listOf("00100", "00001"), refused.meters.single().registers.map { it.lastMeterRead })
    }
}
