/*
 * Implements the meter read repository over a Retrofit interface. Each call hits one endpoint
 * keyed by contract id, its Flow goes through toEither, and mapEither is then given a pair of
 * mappers to produce domain results. Reads and submissions use different mapper pairs, and only
 * reads use the shared ApiExceptionMapper.
 */
package au.com.mitenor.aglenergydev.data.meterread

import au.com.mitenor.aglenergydev.data.common.ApiExceptionMapper
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.meterread.model.MeterRead
import au.com.mitenor.aglenergydev.data.meterread.model.MeterReadMapper
import au.com.mitenor.aglenergydev.data.meterread.model.MeterReadOverview
import au.com.mitenor.aglenergydev.data.meterread.model.MeterReadOverviewMapper
import au.com.mitenor.aglenergydev.data.meterread.model.MeterReadSubmission
import au.com.mitenor.aglenergydev.data.meterread.model.MeterReadSubmissionErrorMapper
import au.com.mitenor.aglenergydev.data.meterread.model.response.MeterReadOverviewResponse
import au.com.mitenor.aglenergydev.data.meterread.model.response.MeterReadResponse
import au.com.mitenor.aglenergydev.util.mapEither
import au.com.mitenor.aglenergydev.util.toEither
import kotlinx.coroutines.flow.Flow
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

class MeterReadRepository(private val api: Api) : MeterReadContract.Repository {
    override fun get(contractId: String): Flow<Either<MeterRead>> =
        api.get(contractId)
            .toEither()
            .mapEither(MeterReadMapper::map, ApiExceptionMapper::map)

    /**
     * Submission failures use MeterReadSubmissionErrorMapper in place of the shared
     * ApiExceptionMapper used by get.
     */
    override fun set(
        contractId: String,
        submission: MeterReadSubmission,
    ): Flow<Either<MeterReadOverview>> =
        api.post(contractId, submission)
            .toEither()
            .mapEither(MeterReadOverviewMapper::map, MeterReadSubmissionErrorMapper::map)

    /**
     * Retrofit builds the implementation from these annotations, and it URL-encodes contractId
     * into the path, so contract 42 gives v2/meterread/42.
     */
    interface Api {
        @GET("v2/meterread/{contractId}")
        fun get(
            @Path("contractId") contractId: String,
        ): Flow<MeterReadResponse>

        // The submission is serialised as the request body, and the reply is read as an overview
        // rather than a full meter read.
        @POST("v2/meterread/{contractId}/submit")
        fun post(
            @Path("contractId") contractId: String,
            @Body read: MeterReadSubmission,
        ): Flow<MeterReadOverviewResponse>
    }
}
