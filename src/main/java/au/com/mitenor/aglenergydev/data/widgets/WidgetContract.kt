/*
 * Declares the widget data interface. Both calls return a Flow of Either results, which
 * WidgetRepository fills from HTTP endpoints.
 */
package au.com.mitenor.aglenergydev.data.widgets

import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.widgets.model.WidgetBillSnapshotResponse
import au.com.mitenor.aglenergydev.data.widgets.model.WidgetContractsResponse
import kotlinx.coroutines.flow.Flow

object WidgetContract {
    interface Repository {
        /**
         * The url is handed to the HTTP layer unchanged.
         */
        fun getBillSnapshot(url: String): Flow<Either<WidgetBillSnapshotResponse>>
        fun getContracts(): Flow<Either<WidgetContractsResponse>>
    }
}
