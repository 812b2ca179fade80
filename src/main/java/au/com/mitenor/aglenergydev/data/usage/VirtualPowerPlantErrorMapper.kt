package au.com.mitenor.aglenergydev.data.usage

import au.com.mitenor.aglenergydev.data.common.ApiExceptionMapper

/**
 * Maps virtual power plant errors through [ApiExceptionMapper].
 */
object VirtualPowerPlantErrorMapper : (Throwable) -> Throwable {
    /**
     * Object form lets this be passed wherever a (Throwable) -> Throwable is expected.
     */
    override fun invoke(throwable: Throwable): Throwable = ApiExceptionMapper.map(throwable)
}
