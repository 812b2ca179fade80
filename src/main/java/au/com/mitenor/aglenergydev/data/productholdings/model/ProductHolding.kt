/*
 * Sealed set of three product kinds, each holding only a Status, so a when over them can be
 * exhaustive.
 */
package au.com.mitenor.aglenergydev.data.productholdings.model

sealed class ProductHolding {

    abstract val status: Status

    data class Broadband(override val status: Status) : ProductHolding()

    data class VOIP(override val status: Status) : ProductHolding()

    data class Mobile(override val status: Status) : ProductHolding()
}
