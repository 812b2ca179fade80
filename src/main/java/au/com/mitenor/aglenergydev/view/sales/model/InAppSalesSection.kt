/*
 * Models the sales screen's sections: energy and mobile groups of options, one move-in option, and
 * the option card they share.
 */
package au.com.mitenor.aglenergydev.view.sales.model

import au.com.mitenor.aglenergydev.data.common.Link
import au.com.mitenor.aglenergydev.view.util.Equatable

sealed class InAppSalesSection : Equatable {
    data class Energy(val offer: List<Option>) : InAppSalesSection()
    data class Mobile(val offer: List<Option>) : InAppSalesSection()
    data class MoveIn(val moveInOption: Option) : InAppSalesSection()

    /**
     * Option card; imageSrc holds a drawable resource id, or null for no image.
     */
    data class Option(val title: String,
                      val body: String,
                      val label: String,
                      val link: Link,
                      val trackingDetails: String,
                      val imageSrc: Int? = null
    ) : InAppSalesSection()
}
