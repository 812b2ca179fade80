/*
 * Loads the overview from the v3/overview endpoint, turns it into the domain Overview, and holds a
 * SIM activation link in memory. getOverview takes the Api's flow of OverviewResponse and passes
 * it through toEither. mapEither then sends the response side through OverviewMapper, along with
 * the service-hub flag from FeatureRepository, and the failure side through ApiExceptionMapper.
 * The companion's polymorphic adapter factories tell Moshi which subclass to build for each
 * account, energy contract and telco service by reading its "type" field. They only take effect
 * once they are added to the Moshi instance that decodes the response.
 */
package au.com.mitenor.aglenergydev.data.overview

import au.com.mitenor.aglenergydev.data.common.ApiExceptionMapper
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.entity.data.isServiceHubEnabled
import au.com.mitenor.aglenergydev.data.overview.model.Overview
import au.com.mitenor.aglenergydev.data.overview.model.OverviewMapper
import au.com.mitenor.aglenergydev.data.overview.model.response.OverviewResponse
import au.com.mitenor.aglenergydev.data.repository.FeatureRepository
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.util.mapEither
import au.com.mitenor.aglenergydev.util.toEither
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import kotlinx.coroutines.flow.Flow
import retrofit2.http.GET

/**
 * The service-hub flag is read inside the mapping lambda, so it is taken at the moment each
 * response is mapped rather than when the repository is built.
 */
class OverviewRepository(
    private val api: Api,
    private val featureRepository: FeatureRepository
) : OverviewContract.Repository {

    companion object {

        /**
         * Picks the account subclass from the JSON "type" label; for example,
         * {"type":"failedEnergyAccount",...} becomes EnergyAccountErrorResponse. No default value
         * is set, so a label missing from this list makes Moshi throw rather than drop the entry.
         */
        val overviewAccountAdapterFactory: PolymorphicJsonAdapterFactory<OverviewResponse.OverviewAccountResponse> =
            PolymorphicJsonAdapterFactory.of(
                OverviewResponse.OverviewAccountResponse::class.java,
                "type"
            ).withSubtype(
                OverviewResponse.OverviewAccountResponse.EnergyAccountResponse::class.java,
                "energyAccount"
            ).withSubtype(
                OverviewResponse.OverviewAccountResponse.EnergyAccountErrorResponse::class.java,
                "failedEnergyAccount"
            ).withSubtype(
                OverviewResponse.OverviewAccountResponse.TelcoAccountResponse::class.java,
                "telcoAccount"
            ).withSubtype(
                OverviewResponse.OverviewAccountResponse.TelcoAccountErrorResponse::class.java,
                "failedTelcoAccount"
            )

        /**
         * Same scheme for the contracts inside an energy account, with five labels: electricity
         * and gas contracts, their failed forms, and a separate failedEnergyContract.
         */
        val energyContractAdapterFactory: PolymorphicJsonAdapterFactory<OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse> =
            PolymorphicJsonAdapterFactory.of(
                OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse::class.java,
                "type"
            ).withSubtype(
                OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.ElectricityContractResponse::class.java,
                "electricityContract"
            ).withSubtype(
                OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.ElectricityContractErrorResponse::class.java,
                "failedElectricityContract"
            ).withSubtype(
                OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.GasContractErrorResponse::class.java,
                "failedGasContract"
            ).withSubtype(
                OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.GasContractResponse::class.java,
                "gasContract"
            ).withSubtype(
                OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.EnergyContractErrorResponse::class.java,
                "failedEnergyContract"
            )

        /**
         * Same scheme for the services inside a telco account: nbn, voip and mobile each have a
         * success label and a failed label, plus failedTelcoService, for seven labels in all.
         */
        val telcoServiceAdapterFactory: PolymorphicJsonAdapterFactory<OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse> =
            PolymorphicJsonAdapterFactory.of(
                OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse::class.java,
                "type"
            ).withSubtype(
                OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.NbnServiceResponse::class.java,
                "nbnService"
            ).withSubtype(
                OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.TelcoServiceErrorResponse::class.java,
                "failedTelcoService"
            ).withSubtype(
                OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.NbnServiceErrorResponse::class.java,
                "failedNbnService"
            ).withSubtype(
                OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.VoipServiceResponse::class.java,
                "voipService"
            ).withSubtype(
                OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.VoipServiceErrorResponse::class.java,
                "failedVoipService"
            ).withSubtype(
                OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.MobileServiceResponse::class.java,
                "mobileService"
            ).withSubtype(
                OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.MobileServiceErrorResponse::class.java,
                "failedMobileService"
            )
    }

    /**
     * Starts as null and lives only in this instance, so getSimActivationLink returns null until
     * setSimActivationLink has been called on the same repository object.
     */
    private var simActivationLink: WebUrl? = null

    override fun getOverview(): Flow<Either<Overview>> {
        return api.get().toEither().mapEither({
            OverviewMapper.map(it, featureRepository.enabled.isServiceHubEnabled())
        }, {
            ApiExceptionMapper.map(it)
        })
    }

    override fun getSimActivationLink(): WebUrl? {
        return simActivationLink
    }

    override fun setSimActivationLink(url: WebUrl) {
        simActivationLink = url
    }

    /**
     * Retrofit resolves the relative path against the base URL of the Retrofit instance that
     * creates this interface, and a Flow return type needs a matching call adapter installed
     * there.
     */
    interface Api {

        @GET("v3/overview")
        fun get(): Flow<OverviewResponse>
    }
}
