/*
 * Checks `ApiExceptionMapper.map`. A Retrofit `HttpException` whose JSON body has an "error"
 * object becomes an `ApiException` holding that object's code, title, description and
 * `enableRetry`, with the original exception attached. A body without that envelope, or any other
 * throwable, comes back as the same instance.
 */
package au.com.mitenor.aglenergydev.data.common

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response

class ApiExceptionMapperTest {

    /**
     * The status is always 400 here, so only the body decides how the error is mapped.
     */
    private fun httpError(body: String) = HttpException(
        Response.error<Unit>(400, body.toResponseBody("application/json".toMediaType()))
    )

    @Test
    fun `an error body becomes an ApiException carrying the server's fields`() {
        val source = httpError(
            """{"error":{"code":"E42","title":"Sorry","description":"Try later","enableRetry":true}}"""
        )

        val mapped = ApiExceptionMapper.map(source) as ApiException

        // The comparison uses `ApiException`'s own equality, including the source `HttpException`
        // as the last argument.
        assertEquals(ApiException("E42", "Sorry", "Try later", true, source), mapped)
    }

    @Test
    fun `a body without the error envelope, or another failure, is returned unchanged`() {
        val source = httpError("""{"message":"no envelope"}""")
        val other = IllegalStateException("offline")

        // Identity, not equality, shows the mapper passed the input through untouched.
        assertSame(source, ApiExceptionMapper.map(source))
        assertSame(other, ApiExceptionMapper.map(other))
    }
}
