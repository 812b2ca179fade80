package au.com.mitenor.aglenergydev.data.battery.model

import com.squareup.moshi.Json

enum class ChargeState {

    /**
     * Battery is currently supplying energy.
     */
    @Json(name = "inUse") DRAINING,

    /**
     * Battery is currently being charged.
     */
    @Json(name = "charging") CHARGING,

    /**
     * Battery is not being used, neither fluxing into or from the battery.
     */
    @Json(name = "notInUse") IDLE,

    /**
     * Battery is fully charged.
     */
    @Json(name = "fullyCharged") CHARGED,

    /**
     * The data for this reading is unavailable.
     */
    @Json(name = "unavailable") UNAVAILABLE,

}
