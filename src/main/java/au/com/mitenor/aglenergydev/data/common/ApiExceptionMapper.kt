/*
 * Turns failures into ApiException. One overload reads a JSON error body out of an HTTP failure.
 * The other copies the fields of an already parsed ErrorMessage and has no cause.
 */
package au.com.mitenor.aglenergydev.data.common

import au.com.mitenor.aglenergydev.util.tryOrElse
import retrofit2.HttpException

object ApiExceptionMapper {
    /**
     * A failed cast, a missing response or body, or unparsable JSON throws inside this block, and
     * source is what tryOrElse is given as the alternative.
     */
    fun map(source: Throwable): Throwable = tryOrElse({
        val response = (source as HttpException).response()!!
        // peek reads the error body through a lookahead source, so the underlying body buffer is
        // not consumed.
        val bufferedSource = response.errorBody()
            ?.source()
            ?.peek()
        val error = bufferedSource?.let {
            val adapter = moshi.adapter(ErrorMessageResponse::class.java)
            adapter.fromJson(it)
        }!!.error
        ApiException(code = error.code, title = error.title, message = error.description, enableRetry = error.enableRetry, cause = source)
    }, source)

    fun map(source: ErrorMessage): ApiException = ApiException(
        code = source.code,
        title = source.title,
        message = source.description,
        enableRetry = source.enableRetry
    )
}
