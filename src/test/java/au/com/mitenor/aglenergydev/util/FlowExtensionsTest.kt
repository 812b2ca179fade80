/*
 * Checks two flow helpers inside blocking runs. toNullableFlow turns a flow of Retrofit responses
 * into a flow of mapped bodies. chainTasksAllowingErrors runs a list of flows one after another.
 * runBlocking lets each test collect its results at once with single() or toList() and then assert
 * on them.
 */
package au.com.mitenor.aglenergydev.util

import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response

class FlowExtensionsTest {

    @Test
    fun `a 200 body is mapped and a 204 gives null`() = runBlocking {
        // "offer" has five characters, so the length mapper gives 5. The 204 case comes out as
        // null rather than 0, which is the length of its empty body.
        val ok = flowOf(Response.success(200, "offer")).toNullableFlow { it.length }.single()
        val noContent = flowOf(Response.success(204, "")).toNullableFlow { it.length }.single()

        assertEquals(5, ok)
        assertNull(noContent)
    }

    @Test
    fun `an error response or another 2xx code throws an HttpException`() = runBlocking {
        listOf(
            Response.error<String>(500, "".toResponseBody()),
            Response.success(201, "created")
        ).forEach { response ->
            try {
                // A 201 with a body still throws, so among these codes only 200 and 204 pass; the
                // caught exception must carry the response's own code.
                flowOf(response).toNullableFlow { it }.single()
                fail("expected an HttpException for ${response.code()}")
            } catch (e: HttpException) {
                assertEquals(response.code(), e.code())
            }
        }
    }

    @Test
    fun `a failing task is logged and the next task still runs`() = runBlocking {
        val ran = mutableListOf<String>()
        val logged = mutableListOf<Throwable>()
        val failure = IllegalStateException("clear cache failed")
        // The logger only collects throwables, so the test can check that the failing task's
        // exception was logged exactly once.
        val logger = object : LogError {
            override fun logError(throwable: Throwable, message: String) {
                logged += throwable
            }
        }

        // The middle flow throws when collected. "c" still runs after it, and toList() returns
        // normally, so the error does not escape the chain.
        listOf(
            completableFlow { ran += "a" },
            flow<Unit> { throw failure },
            completableFlow { ran += "c" }
        ).chainTasksAllowingErrors(logger).toList()

        assertEquals(listOf("a", "c"), ran)
        assertEquals(listOf<Throwable>(failure), logged)
    }
}
