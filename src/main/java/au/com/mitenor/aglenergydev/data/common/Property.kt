/*
 * Holds a property's address, account number and contracts; every field is required and non-null.
 */
package au.com.mitenor.aglenergydev.data.common

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Property(
    val contracts: List<Contract>,
    val address: String,
    val contractAccountNumber: String
) {

    @JsonClass(generateAdapter = true)
    data class Contract(val contractNumber: String, val resourceType: String)
}
