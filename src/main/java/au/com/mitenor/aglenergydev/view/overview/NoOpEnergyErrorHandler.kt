/*
 * A shared handler for energy error types that ignores whatever type it is invoked with.
 */
package au.com.mitenor.aglenergydev.view.overview

import au.com.mitenor.aglenergydev.view.overview.model.OverviewSection

@Suppress("UNUSED_PARAMETER")
internal object NoOpEnergyErrorHandler: (OverviewSection.ErrorSection.EnergyError.Type) -> (Unit) {
    override fun invoke(type: OverviewSection.ErrorSection.EnergyError.Type) {
        // NoOp
    }
}
