/*
 * Reports whether any holding is ACTIVE or IN_FLIGHT; an empty list gives false.
 */
@file:JvmName("ProductHoldingKt")

package au.com.mitenor.aglenergydev.data.productholdings.model

fun List<ProductHolding>.hasMinimumOneActiveOrInflightProductType() =
    this.any {
        it.status == Status.ACTIVE || it.status == Status.IN_FLIGHT
    }
