/*
 * A shared handler for telco error types that does nothing with the type passed to it.
 */
package au.com.mitenor.aglenergydev.view.overview

import au.com.mitenor.aglenergydev.view.overview.model.OverviewSection

@Suppress("UNUSED_PARAMETER")
internal object NoOpTelcoErrorHandler: (OverviewSection.ErrorSection.TelcoError.Type) -> (Unit) {
    override fun invoke(type: OverviewSection.ErrorSection.TelcoError.Type) {
        // NoOp
    }
}
