/*
 * Rearranges the battery content of an electricity product row according to whether its layout
 * overflowed. When overflown, the Flow references only the charge indicators and battery_charge is
 * pinned to the top of battery_status. Otherwise the Flow also holds battery_charge_last_update
 * and battery_charge sits on battery_model's baseline.
 */
package au.com.mitenor.aglenergydev.view.overview

import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import au.com.mitenor.aglenergydev.R

internal class BatteryChargeConstraintUpdater(
    private val flow: Flow,
    private val hasOverflown: Boolean,
    private val holder: OverviewListAdapter.ElectricityProductViewHolder
) : Runnable {

    override fun run() {
        flow.referencedIds = if (hasOverflown) {
            intArrayOf(R.id.battery_charge_indicators)
        } else {
            intArrayOf(R.id.battery_charge_indicators, R.id.battery_charge_last_update)
        }

        val constraints = ConstraintSet()
        // Cloning the current constraints keeps every other connection as it is when applyTo runs.
        constraints.clone(holder.batteryContent as ConstraintLayout)
        if (hasOverflown) {
            constraints.clear(R.id.battery_charge, ConstraintSet.BASELINE)
            constraints.connect(R.id.battery_charge, ConstraintSet.TOP, R.id.battery_status, ConstraintSet.TOP)
        } else {
            constraints.connect(R.id.battery_charge, ConstraintSet.BASELINE, R.id.battery_model, ConstraintSet.BASELINE)
        }
        constraints.applyTo(holder.batteryContent as ConstraintLayout)
    }
}
