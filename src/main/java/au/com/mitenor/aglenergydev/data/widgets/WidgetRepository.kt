/*
 * Fetches widget contracts and bill snapshots through a Retrofit interface and turns each response
 * Flow into Either results. Both methods follow the same path: the API Flow goes through toEither,
 * then mapEither. mapEither passes successful data through unchanged and sends errors through
 * ApiExceptionMapper.
 */
package au.com.mitenor.aglenergydev.data.widgets

import au.com.mitenor.aglenergydev.data.common.ApiExceptionMapper
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.widgets.model.WidgetBillSnapshotResponse
import au.com.mitenor.aglenergydev.data.widgets.model.WidgetContractsResponse
import au.com.mitenor.aglenergydev.util.mapEither
import au.com.mitenor.aglenergydev.util.toEither
import kotlinx.coroutines.flow.Flow
import retrofit2.http.GET
import retrofit2.http.Url

class WidgetRepository(private val api: ContractApi) : WidgetContract.Repository {

    interface ContractApi {

        @GET("v2/widget/contracts")
        fun getContract(): Flow<WidgetContractsResponse>


        /**
         * There is no fixed path here, so Retrofit requests whatever URL the caller passes.
         */
        @GET
        fun getBillSnapShot(@Url url: String): Flow<WidgetBillSnapshotResponse>
    }

    override fun getBillSnapshot(url: String): Flow<Either<WidgetBillSnapshotResponse>> =
        api.getBillSnapShot(url)
            .toEither()
            .mapEither({ it }, { ApiExceptionMapper.map(it) })

    override fun getContracts(): Flow<Either<WidgetContractsResponse>> =
        api.getContract()
            .toEither()
            .mapEither({ it }, { ApiExceptionMapper.map(it) })
}
