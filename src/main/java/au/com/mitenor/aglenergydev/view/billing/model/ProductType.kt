/*
 * Two parcelable singleton cases separate energy from telecommunications products, so an
 * exhaustive when needs no else.
 */
package au.com.mitenor.aglenergydev.view.billing.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class ProductType : Parcelable {
    @Parcelize
    object Energy : ProductType()

    @Parcelize
    object Telecommunications : ProductType()
}
