/*
 * Lists the contract impediment kinds for energy and telecommunications, with Moshi reading energy
 * values from the @Json names.
 */
package au.com.mitenor.aglenergydev.data.billing.model

import com.squareup.moshi.Json

object ContractImpediment {

    enum class Energy {
        @Json(name = "billsmoothing")
        BILL_SMOOTHING,
        @Json(name = "inflight")
        IN_FLIGHT,
        @Json(name = "restricted")
        RESTRICTED,
    }

    enum class Telecommunications {
        IN_FLIGHT,
        INACTIVE,
    }

}
