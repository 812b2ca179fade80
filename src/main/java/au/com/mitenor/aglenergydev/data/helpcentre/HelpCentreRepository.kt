/*
 * Fetches help centre content over HTTP and turns it into a domain result. The Api interface emits
 * the raw response, and get wraps it as an Either. It then passes a success through
 * HelpCentreMapper and a failure through ApiExceptionMapper.
 */
package au.com.mitenor.aglenergydev.data.helpcentre

import au.com.mitenor.aglenergydev.data.common.ApiExceptionMapper
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.helpcentre.model.HelpCentre
import au.com.mitenor.aglenergydev.data.helpcentre.model.HelpCentreMapper
import au.com.mitenor.aglenergydev.data.helpcentre.model.response.HelpCentreResponse
import au.com.mitenor.aglenergydev.util.ErrorLogger
import au.com.mitenor.aglenergydev.util.mapEither
import au.com.mitenor.aglenergydev.util.toEither
import kotlinx.coroutines.flow.Flow
import retrofit2.http.GET

class HelpCentreRepository(
    private val api: Api,
    private val errorLogger: ErrorLogger
) :
    HelpCentreContract.Repository {

    /**
     * The error logger is handed to the mapper together with each response.
     */
    override fun get(): Flow<Either<HelpCentre>> = api.get()
        .toEither()
        .mapEither(
            { response -> HelpCentreMapper.map(response, errorLogger) },
            { exception -> ApiExceptionMapper.map(exception) }
        )

    interface Api {
        // The path is relative to the base URL of the Retrofit instance that builds this
        // interface.
        @GET("v2/helpCentre")
        fun get(): Flow<HelpCentreResponse>
    }
}
