/*
 * Turns the config endpoint's results into Config values. A successful ConfigResponse becomes
 * Config.Authenticated, while an HttpException's status code decides between a
 * Config.Unauthenticated parsed from the error body, a thrown DeprecatedVersionException, an error
 * from ApiExceptionMapper, or rethrowing the exception. Both the success and 401 paths turn
 * feature names into Feature values with Feature.fromString, drop names it returns null for, and
 * wrap links through mapExternalLinks. The shared moshi instance is used only to parse error
 * bodies.
 */
package au.com.mitenor.aglenergydev.data.config.model

import au.com.mitenor.aglenergydev.data.common.ApiExceptionMapper
import au.com.mitenor.aglenergydev.data.config.model.response.ConfigResponse
import au.com.mitenor.aglenergydev.data.config.model.response.DeprecatedVersionResponse
import au.com.mitenor.aglenergydev.data.config.model.response.UnauthenticatedConfigResponse
import au.com.mitenor.aglenergydev.data.entity.data.Feature
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import com.squareup.moshi.Moshi
import retrofit2.HttpException

object ConfigMapper {

    fun map(config: ConfigResponse): Config {
        // Collecting into a mutable list lets the contract checks below strip features before the
        // result is frozen into a set.
        val features = config.features.mapNotNullTo(mutableListOf()) { Feature.fromString(it) }

        val hasContractWithBatteryAndSolar = config.user.hasContractWithBatteryAndSolar
        // Each check removes one feature when its contract flag is false, and removeAll drops
        // every copy if the server listed it twice. For example, a list holding BATTERY_USAGE for
        // a user whose hasContractWithBatteryAndSolar is false yields a set without it.
        if (!hasContractWithBatteryAndSolar) {
            features.removeAll { it == Feature.BATTERY_USAGE }
        }

        val hasContractWithActiveSolarCheck = config.user.hasContractWithActiveSolarCheck
        if (!hasContractWithActiveSolarCheck) {
            features.removeAll { it == Feature.OVERVIEW_V3_ENABLE_SOLAR_HEALTH }
        }

        val hasContractWithBasicMeter = config.user.hasContractWithBasicMeter
        if (!hasContractWithBasicMeter) {
            features.removeAll { it == Feature.USAGE_ENABLE_HISTORICAL_METER_READS }
        }

        // toSet also collapses any remaining duplicate features.
        return Config.Authenticated(
            features.toSet(),
            mapExternalLinks(config.external),
            config.user
        )
    }

    /**
     * A Config is returned only for status 401. Every other code throws, so callers must handle
     * exceptions from this method.
     */
    fun map(exception: HttpException): Config {
        return when (exception.code()) {
            410 -> {
                // Reading the error body consumes it. A missing response or body makes the code
                // rethrow the original HttpException.
                val errorBody = exception.response()?.errorBody()?.string()
                if (errorBody == null) throw exception
                // The !! turns a body that parses to JSON null into a NullPointerException.
                // Malformed JSON fails inside Moshi instead.
                val deprecatedVersionResponse =
                    moshi.adapter(DeprecatedVersionResponse::class.java).fromJson(errorBody)!!

                throw DeprecatedVersionException(
                    deprecatedVersionResponse.forceUpgrade.title,
                    deprecatedVersionResponse.forceUpgrade.text,
                    deprecatedVersionResponse.forceUpgrade.action,
                    WebUrl.Simple(deprecatedVersionResponse.forceUpgrade.url)
                )
            }

            401 -> {
                // Unlike the 410 branch, there is no null check here, so a missing response or
                // error body ends in a NullPointerException.
                val unauthenticatedResponse =
                    moshi.adapter(UnauthenticatedConfigResponse::class.java)
                        .fromJson(exception.response()!!.errorBody()!!.string())!!

                // No contract filtering applies here, because an unauthenticated config carries no
                // user flags.
                val features =
                    unauthenticatedResponse.features.mapNotNull { Feature.fromString(it) }

                Config.Unauthenticated(
                    features.toSet(),
                    mapExternalLinks(unauthenticatedResponse.external),
                    Config.AuthProvider(
                        issuer = unauthenticatedResponse.authProvider.issuer,
                        clientId = unauthenticatedResponse.authProvider.clientId
                    )
                )
            }
            500 -> {
                throw ApiExceptionMapper.map(exception)
            }
            else -> {
                throw exception
            }
        }
    }

    /**
     * The community link becomes neighbourhood, and each string is wrapped in WebUrl.Simple. Both
     * response types must supply a ConfigResponse.External for this to be shared.
     */
    private fun mapExternalLinks(external: ConfigResponse.External): Config.External {
        return Config.External(
            neighbourhood = WebUrl.Simple(external.community),
            loginSupport = WebUrl.Simple(external.loginSupport),
            mobileSimActivation = WebUrl.Simple(external.mobileSimActivation),
            mobileExcessCharges = WebUrl.Simple(external.mobileExcessCharges)
        )
    }

    /**
     * Built with no custom adapters. It is initialised along with the object, so it is ready
     * before any map call runs, even though it is declared last.
     */
    private val moshi = Moshi.Builder().build()
}
