package au.com.mitenor.aglenergydev.data.common

import com.squareup.moshi.Moshi
import retrofit2.Response

/**
 * This uses no custom adapters, so types needing LocalDateJsonAdapter cannot be read with it.
 */
internal val moshi = Moshi.Builder().build()

// Peeks the error body so it can still be read again afterwards.
internal inline fun <reified T : Any> Response<*>.deserialisedError(): T? = errorBody()?.source()?.peek()?.let { moshi.adapter(T::class.java).fromJson(it) }
