/*
 * Holds the single mintedToken string read from a JSON body.
 */
package au.com.mitenor.aglenergydev.data.messaging.model.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MintedTokenResponse(val mintedToken: String)
