/*
 * Declares the service hub repository contract: an energy hub looked up by contract number and a
 * telco hub fetched from a URL, each returned as a Flow of Either.
 */
package au.com.mitenor.aglenergydev.data.servicehub

import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.servicehub.model.respose.ServiceHubResponse
import kotlinx.coroutines.flow.Flow

object ServiceHubContract {
    interface Repository {
        fun getServiceHub(contractNumber: String): Flow<Either<ServiceHubResponse>>
        fun getTelcoServiceHub(url: String): Flow<Either<TelcoServiceHub>>
    }
}
