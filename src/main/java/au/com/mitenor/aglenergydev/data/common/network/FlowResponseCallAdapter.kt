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
import retrofit2.Response

/**
 * For Flow<Response<Foo>>: each collection makes one call and emits the whole response once,
 * whatever its status, so the collector reads the code and headers itself. Only a failure to get
 * a response at all (no connection, cancelled call) is thrown to the collector.
 */
internal class FlowResponseCallAdapter<T>(private val responseType: Type) : CallAdapter<T, Flow<Response<T>>> {

    /**
     * Retrofit converts the body to this type. The Response and Flow wrappers around it are not
     * part of it.
     */
    override fun responseType(): Type {
        return responseType
    }

    override fun adapt(call: Call<T>): Flow<Response<T>> = flow {
        // A Call can run only once, so a clone lets the same flow be collected again.
        val realCall = call.clone()
        // This suspends until the callback fires. Exactly one of onResponse or onFailure resumes
        // it.
        val result = suspendCancellableCoroutine<Response<T>> { continuation ->
            realCall.enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    // Every HTTP status arrives here, including 4xx and 5xx, so those reach the
                    // collector as responses rather than exceptions.
                    continuation.resume(response)
                }

                override fun onFailure(call: Call<T>, throwable: Throwable) {
                    continuation.resumeWithException(throwable)
                }
            })

            continuation.invokeOnCancellation {
                // Cancelling the collecting coroutine aborts the HTTP request.
                realCall.cancel()
            }
        }

        // There is one emission per collection, and then the flow completes.
        emit(result)
    }
}
