/*
 * Checks `MeterReadSubmissionErrorMapper.map`. For a 400, it dispatches on the body's "type":
 * "invalid-sap" becomes `MeterReadSubmissionException.Invalid` with the rejected meters and their
 * registers, and "open-messaging" becomes `MeterReadSubmissionException.External` with engagement
 * attributes for the chat. A 400 of any other type comes back as the same instance. Other statuses
 * are mapped by `ApiExceptionMapper`, so an error envelope turns into an `ApiException`.
 */
package au.com.mitenor.aglenergydev.data.meterread.model

import au.com.mitenor.aglenergydev.data.common.ApiException
import au.com.mitenor.aglenergydev.data.messaging.model.EngagementAttributes
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response

class MeterReadSubmissionErrorMapperTest {

    private fun httpError(code: Int, body: String) = HttpException(
        Response.error<Unit>(code, body.toResponseBody("application/json".toMediaType()))
    )

    @Test
    fun `a 400 invalid-sap body lists the meters whose reads were rejected`() {
        // One meter, M1, with a single register whose reading was marked invalid.
        val error = httpError(
            400,
            """{"type":"invalid-sap","meters":[{"meterSerial":"M1","registers":[{"registerId":"R1","reading":"123","isValid":false}]}]}"""
        )

        val mapped = MeterReadSubmissionErrorMapper.map(error) as MeterReadSubmissionException.Invalid

        // The body's "meterSerial" becomes the meter's `id`.
        assertEquals("M1", mapped.meters.single().id)
        assertEquals(false, mapped.meters.single().registers.single().isValid)
    }

    @Test
    fun `a 400 open-messaging body carries the visitor details for the chat`() {
        // A "ctmrinfo" attribute's "info" object becomes a `VisitorInfo`, with `companySize` kept
        // as the number 3.
        val error = httpError(
            400,
            """{"type":"open-messaging","meters":[],"engagementAttributes":[{"type":"ctmrinfo",
               "info":{"userName":"u","socialId":"s","imei":"i","companyBranch":"b","companySize":3}}]}"""
        )

        val mapped = MeterReadSubmissionErrorMapper.map(error) as MeterReadSubmissionException.External

        assertEquals(
            listOf(EngagementAttributes.VisitorInfo("u", "s", "i", "b", 3)),
            mapped.engagementAttributes
        )
    }

    @Test
    fun `an unknown 400 type stays as it is and other failures go through ApiExceptionMapper`() {
        val unknown = httpError(400, """{"type":"other","meters":[]}""")
        val serverError = httpError(500, """{"error":{"code":"E9","title":"t","description":"d","enableRetry":false}}""")

        // The type "other" is not recognised, so the mapper returns the exception unchanged
        // instead of wrapping it.
        assertSame(unknown, MeterReadSubmissionErrorMapper.map(unknown))
        assertEquals("E9", (MeterReadSubmissionErrorMapper.map(serverError) as ApiException).code)
    }
}
