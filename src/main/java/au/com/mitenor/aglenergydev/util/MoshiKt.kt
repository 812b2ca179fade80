/*
 * Reified helpers that let callers name the target type once and get a Moshi adapter or a parsed
 * value for it. Each fromJson overload, for a JsonReader, a String or an okio BufferedSource,
 * throws JsonDataException when the adapter yields null, so callers always receive a non-null T.
 */
package au.com.mitenor.aglenergydev.util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import okio.BufferedSource

internal inline fun <reified T> Moshi.adapter(): JsonAdapter<T> = adapter(T::class.java)

internal inline fun <reified T> Moshi.fromJson(json: JsonReader): T
    = adapter(T::class.java).fromJson(json) ?: throw JsonDataException("unable to parse json for class ${T::class.java}")

/**
 * Builds the List<T> parameterized type, since T::class.java alone would lose the element type.
 */
internal inline fun <reified T> Moshi.listAdapter(): JsonAdapter<List<T>> = adapter(
    Types.newParameterizedType(
        List::class.java,
        T::class.java
    )
)

internal inline fun<reified T> Moshi.fromJson(json: String): T
    = adapter(T::class.java).fromJson(json) ?: throw JsonDataException("unable to parse json for class ${T::class.java}")

internal inline fun<reified T> Moshi.fromJson(json: BufferedSource): T
    = adapter(T::class.java).fromJson(json) ?: throw JsonDataException("unable to parse json for class ${T::class.java}")
