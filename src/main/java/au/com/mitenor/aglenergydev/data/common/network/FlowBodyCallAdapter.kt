/*
 * Turns a Retrofit call into a cold Flow that emits the response body once for each collection.
 * Collecting enqueues a clone of the call and suspends until the callback resumes the coroutine. A
 * non-2xx response surfaces to the collector as an HttpException, and a transport failure arrives
 * as the thrown error. Cancelling the collector cancels the HTTP request.
 */
package au.com.mitenor.aglenergydev.data.common.network

import java.lang.reflect.Type

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

internal class FlowBodyCallAdapter<T>(private val responseType: Type) : CallAdapter<T, Flow<T>> {

    override fun responseType(): Type {
        return responseType
    }

    override fun adapt(call: Call<T>): Flow<T> = flow {
        // A Retrofit Call can run only once, so each collection works on a clone and the original
        // call stays reusable.
        val realCall = call.clone()
        val result = suspendCancellableCoroutine<T?> { continuation ->
            realCall.enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    try {
                        if (response.isSuccessful) {
                            // body() can be null for a successful response with no content, which
                            // is why the suspension result is nullable.
                            continuation.resume(response.body())
                        } else {
                            continuation.resumeWithException(HttpException(response))
                        }
                    } catch (e: Exception) {
                        continuation.resumeWithException(e)
                    }
                }

                override fun onFailure(call: Call<T>, throwable: Throwable) {
                    // Something went totally wrong (ie, no internet connection)
                    continuation.resumeWithException(throwable)
                }
            })

            // And when the coroutine gets cancelled, just cancel the call!
            continuation.invokeOnCancellation {
                realCall.cancel()
            }
        }

        // The cast is unchecked because of type erasure, so a null body is emitted as-is.
        @Suppress("UNCHECKED_CAST")
        emit(result as T)
    }

}
