/*
 * Describes a backend target by name, base URL and affiliate, with an optional slot name that
 * defaults to null.
 */
package au.com.mitenor.aglenergydev.data.common

import com.squareup.moshi.JsonClass

/**
 * generateAdapter makes Moshi use the generated EnvironmentJsonAdapter instead of reflection.
 */
@JsonClass(generateAdapter = true)
data class Environment(
    val name: String,
    val baseUrl: String,
    val affiliate: String,
    val slotName: String? = null
) {
}
