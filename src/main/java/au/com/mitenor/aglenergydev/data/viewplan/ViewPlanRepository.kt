/*
 * Fetches a contract's plan from a Retrofit endpoint and wraps each emission in Either, converting
 * failures through ApiExceptionMapper.
 */
package au.com.mitenor.aglenergydev.data.viewplan

import au.com.mitenor.aglenergydev.data.common.ApiExceptionMapper
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.viewplan.model.ViewPlanResponse
import au.com.mitenor.aglenergydev.util.mapEither
import au.com.mitenor.aglenergydev.util.toEither
import kotlinx.coroutines.flow.Flow
import retrofit2.http.GET
import retrofit2.http.Path

class ViewPlanRepository(
    private val api: ViewPlanApi,
) : ViewPlanContract.Repository {
    interface ViewPlanApi {
        /**
         * The contract number is substituted into the path, so 123 requests v2/viewplan/123.
         */
        @GET("v2/viewplan/{contractNumber}")
        fun getViewPlan(@Path("contractNumber") contractNumber: String): Flow<ViewPlanResponse>
    }

    /**
     * Successful responses pass through unchanged, and only the error side is transformed by
     * ApiExceptionMapper.
     */
    override fun getViewPlan(contractNumber: String): Flow<Either<ViewPlanResponse>> =
        api.getViewPlan(contractNumber).toEither().mapEither(
            valueMapper = { viewPlanResponse -> viewPlanResponse },
            errorMapper = { exception -> ApiExceptionMapper.map(exception) },
        )
}
