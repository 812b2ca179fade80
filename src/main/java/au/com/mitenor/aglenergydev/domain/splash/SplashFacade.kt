/*
 * SplashFacade runs app start-up and sign-in. It clears the HTTP cache, cookies and analytics user
 * data, loads the config, and copies feature flags and external links into the repositories. Then
 * it registers or removes the push device token, depending on whether the config is authenticated
 * and notifications are allowed. Finally it maps the config and the quick-tour decision to
 * InitialisationInfo wrapped in Either. authenticateUser saves credentials and then runs the same
 * chain. Each step is joined with flatMapConcat, so it starts only after the previous one emits.
 */
package au.com.mitenor.aglenergydev.domain.splash

import android.webkit.CookieManager
import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.data.auth.CredentialsClient
import au.com.mitenor.aglenergydev.data.auth.CredentialsContract
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.config.ConfigContract
import au.com.mitenor.aglenergydev.data.config.model.Config
import au.com.mitenor.aglenergydev.data.entity.data.isQuickTourEnabled
import au.com.mitenor.aglenergydev.data.notification.NotificationContract
import au.com.mitenor.aglenergydev.data.overview.OverviewContract
import au.com.mitenor.aglenergydev.data.rating.RatingContract
import au.com.mitenor.aglenergydev.data.repository.FeatureRepository
import au.com.mitenor.aglenergydev.data.token.devicetoken.DeviceTokenContract
import au.com.mitenor.aglenergydev.data.token.messaging.TokenService
import au.com.mitenor.aglenergydev.data.usage.UsageContract
import au.com.mitenor.aglenergydev.domain.splash.model.InitialisationInfo
import au.com.mitenor.aglenergydev.domain.splash.model.InitialisationInfoMapper
import au.com.mitenor.aglenergydev.domain.userproperties.UserPropertiesContract
import au.com.mitenor.aglenergydev.util.toEither
import com.auth0.android.result.Credentials
import com.newrelic.agent.android.NewRelic
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import okhttp3.Cache

internal class SplashFacade(
    private val configRepository: ConfigContract.Repository,
    private val credentialsRepository: CredentialsContract.Repository,
    private val tokenRepository: DeviceTokenContract.Repository,
    private val featureRepository: FeatureRepository,
    private val userPropertiesFacade: UserPropertiesContract.Facade,
    private val overviewRepository: OverviewContract.Repository,
    private val ratingRepository: RatingContract.Repository,
    private val usageRepository: UsageContract.Repository,
    private val notificationManager: NotificationContract.Manager,
    private val tokenService: TokenService,
    private val analytics: Analytics,
    private val httpCache: Cache,
    private val cookieManager: CookieManager,
) : SplashContract.Facade {

    /**
     * Emits a single Unit once clearing is done, so the config load can be chained after it;
     * removeAllCookies with a null callback gives no notice of when removal finishes.
     */
    private fun clearCaches(): Flow<Unit> = flow {
        httpCache.evictAll()
        cookieManager.removeAllCookies(null)
        analytics.setDefaultData(null)
        NewRelic.removeAttribute("nameId")
        emit(Unit)
    }

    /**
     * Sets the same default data that clearCaches resets to null, so an earlier user's data does
     * not carry over.
     */
    private fun Analytics.setUser(user: Config.Authenticated.User) {
        setCustomerId(user.aglBpid)
        setDefaultData(mapOf("user_BPID_hashed" to user.hashedBpid))
    }

    /**
     * All three must hold; for example, an enabled flag with an empty page list still returns
     * false.
     */
    private fun shouldShowQuickTour(): Boolean {
        return featureRepository.enabled.isQuickTourEnabled() &&
                userPropertiesFacade.shouldShowQuickTour() &&
                featureRepository.quickTourPages.isNotEmpty()
    }

    /**
     * Credentials are saved before initialiseApp starts, so the config request runs after they are
     * stored; an exception reaching this flow is emitted as Either.Left instead of being thrown to
     * the collector.
     */
    override fun authenticateUser(credentials: Credentials): Flow<Either<InitialisationInfo>> {
        return credentialsRepository.set(credentials)
            .flatMapConcat { initialiseApp() }
            .catch {
                emit(Either.Left(it))
            }
    }

    override fun initialiseApp(): Flow<Either<InitialisationInfo>> {
        return clearCaches()
            .flatMapConcat {
                // Runs after evictAll, so this request cannot be answered from the HTTP cache
                // entries cleared above.
                configRepository.get()
            }
            .onEach { config ->
                featureRepository.enabled = config.features
                ratingRepository.neighbourhoodLink = config.external.neighbourhood
                overviewRepository.setSimActivationLink(config.external.mobileSimActivation)
                usageRepository.mobileExcessChargesLink = config.external.mobileExcessCharges
                // User-specific analytics, launch counting and stored user properties apply only
                // to an authenticated config; the launch count goes up once per authenticated
                // initialisation.
                if (config is Config.Authenticated) {
                    val user = config.user
                    analytics.setUser(user)
                    NewRelic.setAttribute("nameId", user.nameId)
                    ratingRepository.incrementAuthenticatedAppLaunchCount()
                    configRepository.nameId = config.user.nameId
                    configRepository.hasMultipleProperties = config.user.hasMultipleProperties
                }
            }
            .flatMapConcat { config ->
                when (config) {
                    is Config.Authenticated -> {
                        // The token is fetched and stored only while notifications are enabled;
                        // otherwise any stored token is deleted.
                        if (notificationManager.areNotificationsEnabled()) {
                            tokenService.get().flatMapConcat { token ->
                                tokenRepository.set(token)
                            }
                        } else {
                            tokenRepository.delete()
                        }
                    }
                    is Config.Unauthenticated -> {
                        flow {
                            // The unauthenticated config carries the auth provider's client id and
                            // issuer. Setting them inside the flow makes the assignment happen at
                            // collection, before both token deletions.
                            credentialsRepository.credentialsClient = CredentialsClient(
                                id = config.authProvider.clientId,
                                issuer = config.authProvider.issuer
                            )
                            emit(Unit)
                        }
                            .flatMapConcat { tokenRepository.delete() }
                            .flatMapConcat { tokenService.delete() }
                    }
                }
                    // Token errors are swallowed so initialisation still completes
                    .catch {
                        emit(Unit)
                    }
                    .map {
                        // The token step's result is dropped and the config is passed on; if that
                        // step emits several values, the config is sent once for each.
                        config
                    }
            }
            .map { config ->
                InitialisationInfoMapper.map(config, shouldShowQuickTour())
            }
            .toEither()
    }
}
