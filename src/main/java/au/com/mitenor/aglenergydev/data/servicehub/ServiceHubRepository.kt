/*
 * Fetches service hub data over HTTP and turns it into Either results. Each call runs api, then
 * toEither, then mapEither, in that order. The success branch of mapEither reshapes the response,
 * and the failure branch hands the cause to ApiExceptionMapper. The energy path checks
 * FeatureRepository for each response to drop the plan section. The telco path converts the raw
 * response through TelcoServiceHubMapper, using the usage repository's mobile excess-charges link.
 * The companion holds Moshi polymorphic adapter factories that map the telco JSON's discriminator
 * fields to concrete usage and setting classes.
 */
package au.com.mitenor.aglenergydev.data.servicehub

import au.com.mitenor.aglenergydev.data.common.ApiExceptionMapper
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.entity.data.isEnergyPlanEnabled
import au.com.mitenor.aglenergydev.data.repository.FeatureRepository
import au.com.mitenor.aglenergydev.data.servicehub.model.respose.ServiceHubResponse
import au.com.mitenor.aglenergydev.data.servicehub.model.respose.TelcoServiceHubResponse
import au.com.mitenor.aglenergydev.data.usage.UsageContract
import au.com.mitenor.aglenergydev.util.mapEither
import au.com.mitenor.aglenergydev.util.toEither
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import kotlinx.coroutines.flow.Flow
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Url

class ServiceHubRepository(
    private val api: Api,
    private val featureRepository: FeatureRepository,
    private val usageRepository: UsageContract.Repository
) : ServiceHubContract.Repository {

    /**
     * The feature toggle is read inside the success mapper, so it is checked each time a response
     * is emitted, not once when the Flow is built.
     */
    override fun getServiceHub(contractNumber: String): Flow<Either<ServiceHubResponse>> {
        return api.get(contractNumber)
            .toEither()
            .mapEither(
                { response: ServiceHubResponse ->
                    // The energy plan is cleared when its feature toggle is off
                    if (!featureRepository.enabled.isEnergyPlanEnabled()) {
                        // copy keeps every other field of the response and nulls only managePlan.
                        response.copy(managePlan = null)
                    } else response
                },
                { cause -> ApiExceptionMapper.map(cause) }
            )
    }

    /**
     * The url is passed to the API unchanged. The excess-charges link is read from usageRepository
     * each time a response is mapped, and the mapper's parameter for it is nullable.
     */
    override fun getTelcoServiceHub(url: String): Flow<Either<TelcoServiceHub>> {
        return api.getTelcoServiceHub(url)
            .toEither()
            .mapEither(
                { response: TelcoServiceHubResponse ->
                    TelcoServiceHubMapper.map(
                        response, usageRepository.mobileExcessChargesLink
                    )
                },
                { cause -> ApiExceptionMapper.map(cause) }
            )
    }

    companion object {
        /**
         * Picks the Usage subclass from the JSON "type" field: "nbn" gives NBNUsage and "mobile"
         * gives MobileUsage. No default is registered, so Moshi fails on any other label with a
         * JsonDataException.
         */
        val telcoServiceHubAdapterFactory: PolymorphicJsonAdapterFactory<TelcoServiceHubResponse.Usage> =
            PolymorphicJsonAdapterFactory
                .of(TelcoServiceHubResponse.Usage::class.java, "type")
                .withSubtype(TelcoServiceHubResponse.Usage.NBNUsage::class.java, "nbn")
                .withSubtype(TelcoServiceHubResponse.Usage.MobileUsage::class.java, "mobile")

        /**
         * Settings are split first by "type": "viewPlan" leads to ViewPlan, which the next factory
         * splits further, and "link" leads to LinkSetting.
         */
        val telcoServiceHubSettingsAdapterFactory: PolymorphicJsonAdapterFactory<TelcoServiceHubResponse.Setting> =
            PolymorphicJsonAdapterFactory
                .of(TelcoServiceHubResponse.Setting::class.java, "type")
                .withSubtype(TelcoServiceHubResponse.Setting.ViewPlan::class.java, "viewPlan")
                .withSubtype(TelcoServiceHubResponse.Setting.LinkSetting::class.java, "link")

        /**
         * Second level for view plans, keyed on "serviceType". Labels must match exactly, so an
         * element with type "viewPlan" and serviceType "Mobile" becomes MobileViewPlan, while a
         * lower-case "mobile" matches no subtype.
         */
        val telcoServiceHubViewPlanAdapterFactory: PolymorphicJsonAdapterFactory<TelcoServiceHubResponse.Setting.ViewPlan> =
            PolymorphicJsonAdapterFactory
                .of(TelcoServiceHubResponse.Setting.ViewPlan::class.java, "serviceType")
                .withSubtype(
                    TelcoServiceHubResponse.Setting.ViewPlan.NBNViewPlan::class.java, "NBN"
                )
                .withSubtype(
                    TelcoServiceHubResponse.Setting.ViewPlan.MobileViewPlan::class.java, "Mobile"
                )

        /**
         * Second level for link settings, keyed on "linkType". "manageMobile" and
         * "mobileOrderReplacement" are the only labels it accepts.
         */
        val telcoServiceHubLinkAdapterFactory: PolymorphicJsonAdapterFactory<TelcoServiceHubResponse.Setting.LinkSetting> =
            PolymorphicJsonAdapterFactory
                .of(TelcoServiceHubResponse.Setting.LinkSetting::class.java, "linkType")
                .withSubtype(
                    TelcoServiceHubResponse.Setting.LinkSetting.ManageMobile::class.java, "manageMobile"
                )
                .withSubtype(
                    TelcoServiceHubResponse.Setting.LinkSetting.OrderReplacement::class.java,
                    "mobileOrderReplacement"
                )
    }

    interface Api {
        /**
         * The path is relative to the Retrofit base URL, and contractNumber is substituted into
         * its last segment.
         */
        @GET("servicehub/energy/{contractNumber}")
        fun get(@Path("contractNumber") contractNumber: String): Flow<ServiceHubResponse>

        @GET
        fun getTelcoServiceHub(@Url url: String): Flow<TelcoServiceHubResponse>
    }
}
