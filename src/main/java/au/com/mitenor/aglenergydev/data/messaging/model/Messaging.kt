/*
 * Holds seven string values for a messaging payload, of which only pageId may be null; Moshi reads
 * and writes it as JSON.
 */
package au.com.mitenor.aglenergydev.data.messaging.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Messaging(

	val environment: String,

	val brandId: String,

	val issuer: String,

	val entryPoint: String,

	val pageId: String?,

	val appInstallId: String,

	val mintedToken: String
)
