/*
 * Maps each ChargeState to a localized label, in a full form and a short form, by choosing a
 * string resource id and resolving it through the given Resources.
 */
package au.com.mitenor.aglenergydev.view.util

import android.content.res.Resources
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.battery.model.ChargeState

/**
 * Provides readable string for [ChargeState] enumerations.
 */
fun ChargeState.getResource(resources: Resources): String {
    // The when is an exhaustive expression over the enum with no else branch, so adding a
    // ChargeState value stops compilation here until a string is chosen for it.
    val resId: Int = when (this) {
        ChargeState.CHARGING -> R.string.battery_charge_status_charging
        ChargeState.DRAINING -> R.string.battery_charge_status_draining
        ChargeState.IDLE -> R.string.battery_charge_status_idle
        ChargeState.CHARGED -> R.string.battery_charge_status_charged
        ChargeState.UNAVAILABLE -> R.string.battery_charge_status_unavailable
    }
    return resources.getString(resId)
}

/**
 * Provides short readable string for [ChargeState] enumerations.
 */
fun ChargeState.getShortResource(resources: Resources): String {
    // Keep this mapping in step with getResource so each state has both a full and a short label.
    val resId: Int = when (this) {
        ChargeState.CHARGING -> R.string.battery_charge_status_short_charging
        ChargeState.DRAINING -> R.string.battery_charge_status_short_draining
        ChargeState.IDLE -> R.string.battery_charge_status_short_idle
        ChargeState.CHARGED -> R.string.battery_charge_status_short_charged
        ChargeState.UNAVAILABLE -> R.string.battery_charge_status_short_unavailable
    }
    return resources.getString(resId)
}
