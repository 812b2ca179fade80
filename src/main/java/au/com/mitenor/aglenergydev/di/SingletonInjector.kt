/*
 * Builds and hands out the app's shared services from one Context: JSON parsing, the HTTP stack,
 * local stores and API-backed repositories. Nearly every member is a lazy property, so an object
 * is created on its first request and that same instance is returned afterwards. The provide
 * functions are thin getters over these properties. Repositories that call the API get their
 * interfaces from one Retrofit instance, which sits on a single OkHttpClient (interceptors,
 * authenticator, disk cache) and one Moshi instance with the project's adapters. Only the app
 * update manager, the widget manager and the package manager are read eagerly while the injector
 * is constructed.
 */
package au.com.mitenor.aglenergydev.di

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.pm.PackageManager
import android.view.accessibility.AccessibilityManager
import android.webkit.CookieManager

import androidx.annotation.VisibleForTesting
import androidx.core.app.NotificationManagerCompat

import au.com.mitenor.aglenergydev.OpenClassForTesting
import au.com.mitenor.aglenergydev.analytics.AdobeAnalytics
import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.LifecycleMetrics
import au.com.mitenor.aglenergydev.data.EnvironmentRepository
import au.com.mitenor.aglenergydev.data.account.AccountContract
import au.com.mitenor.aglenergydev.data.account.AccountRepository
import au.com.mitenor.aglenergydev.data.auth.CredentialsAuthenticator
import au.com.mitenor.aglenergydev.data.auth.CredentialsContract
import au.com.mitenor.aglenergydev.data.auth.CredentialsRepository
import au.com.mitenor.aglenergydev.data.auth.UserUnauthorisedBroadcaster
import au.com.mitenor.aglenergydev.data.battery.StateOfChargeContract
import au.com.mitenor.aglenergydev.data.battery.StateOfChargeRepository
import au.com.mitenor.aglenergydev.data.billing.BillingContract
import au.com.mitenor.aglenergydev.data.billing.BillingRepository
import au.com.mitenor.aglenergydev.data.billing.model.ContractImpediment
import au.com.mitenor.aglenergydev.data.common.Environment
import au.com.mitenor.aglenergydev.data.common.LocalDateJsonAdapter
import au.com.mitenor.aglenergydev.data.common.network.DynamicUrlInterceptor
import au.com.mitenor.aglenergydev.data.common.network.FlowCallAdapterFactory
import au.com.mitenor.aglenergydev.data.config.ConfigContract
import au.com.mitenor.aglenergydev.data.config.ConfigRepository
import au.com.mitenor.aglenergydev.data.deeplink.DeeplinkContract
import au.com.mitenor.aglenergydev.data.deeplink.DeeplinkRepository
import au.com.mitenor.aglenergydev.data.helpcentre.HelpCentreContract
import au.com.mitenor.aglenergydev.data.helpcentre.HelpCentreRepository
import au.com.mitenor.aglenergydev.data.inappupdate.InAppUpdateContract
import au.com.mitenor.aglenergydev.data.inappupdate.InAppUpdateRepository
import au.com.mitenor.aglenergydev.data.messaging.AppBadgeStore
import au.com.mitenor.aglenergydev.data.messaging.AppPromptStore
import au.com.mitenor.aglenergydev.data.messaging.BadgeStore
import au.com.mitenor.aglenergydev.data.messaging.MessagingContract
import au.com.mitenor.aglenergydev.data.messaging.MessagingRepository
import au.com.mitenor.aglenergydev.data.messaging.PromptStore
import au.com.mitenor.aglenergydev.data.messaging.evdedex.EvdeDexContract
import au.com.mitenor.aglenergydev.data.messaging.evdedex.EvdeDexService
import au.com.mitenor.aglenergydev.data.meterread.MeterReadContract
import au.com.mitenor.aglenergydev.data.meterread.MeterReadRepository
import au.com.mitenor.aglenergydev.data.notification.NotificationContract
import au.com.mitenor.aglenergydev.data.notification.NotificationManager
import au.com.mitenor.aglenergydev.data.notificationpreference.NotificationPreferenceContract
import au.com.mitenor.aglenergydev.data.notificationpreference.NotificationPreferenceRepository
import au.com.mitenor.aglenergydev.data.offer.OfferContract
import au.com.mitenor.aglenergydev.data.offer.OfferRepository
import au.com.mitenor.aglenergydev.data.overview.OverviewContract
import au.com.mitenor.aglenergydev.data.overview.OverviewRepository
import au.com.mitenor.aglenergydev.data.payment.PaymentContract
import au.com.mitenor.aglenergydev.data.payment.PaymentRepository
import au.com.mitenor.aglenergydev.data.paymentassistance.PaymentAssistanceContract
import au.com.mitenor.aglenergydev.data.paymentassistance.PaymentAssistanceRepository
import au.com.mitenor.aglenergydev.data.productholdings.ProductHoldingsContract
import au.com.mitenor.aglenergydev.data.productholdings.ProductHoldingsRepository
import au.com.mitenor.aglenergydev.data.rating.RatingContract
import au.com.mitenor.aglenergydev.data.rating.RatingRepository
import au.com.mitenor.aglenergydev.data.repository.AppFeatureRepository
import au.com.mitenor.aglenergydev.data.repository.FeatureRepository
import au.com.mitenor.aglenergydev.data.sales.SalesContract
import au.com.mitenor.aglenergydev.data.sales.SalesRepository
import au.com.mitenor.aglenergydev.data.service.ApiRequestInterceptor
import au.com.mitenor.aglenergydev.data.service.ConnectivityInterceptor
import au.com.mitenor.aglenergydev.data.servicehub.ServiceHubContract
import au.com.mitenor.aglenergydev.data.servicehub.ServiceHubRepository
import au.com.mitenor.aglenergydev.data.solarhealth.SolarHealthDetailsContract
import au.com.mitenor.aglenergydev.data.solarhealth.SolarHealthDetailsRepository
import au.com.mitenor.aglenergydev.data.token.devicetoken.DeviceTokenContract
import au.com.mitenor.aglenergydev.data.token.devicetoken.DeviceTokenRepository
import au.com.mitenor.aglenergydev.data.token.messaging.FirebaseTokenService
import au.com.mitenor.aglenergydev.data.token.messaging.TokenService
import au.com.mitenor.aglenergydev.data.token.webtoken.WebTokenContract
import au.com.mitenor.aglenergydev.data.token.webtoken.WebTokenRepository
import au.com.mitenor.aglenergydev.data.usage.UsageContract
import au.com.mitenor.aglenergydev.data.usage.UsageRepository
import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown
import au.com.mitenor.aglenergydev.data.userproperties.UserPropertiesContract
import au.com.mitenor.aglenergydev.data.userproperties.UserPropertiesRepository
import au.com.mitenor.aglenergydev.data.viewplan.ViewPlanRepository
import au.com.mitenor.aglenergydev.data.widgets.WidgetContract
import au.com.mitenor.aglenergydev.data.widgets.WidgetRepository
import au.com.mitenor.aglenergydev.domain.usage.battery.StateOfChargeDetails
import au.com.mitenor.aglenergydev.monitoring.Monitoring
import au.com.mitenor.aglenergydev.monitoring.NewRelicMonitoring
import au.com.mitenor.aglenergydev.util.ErrorLogger
import au.com.mitenor.aglenergydev.view.util.AccessibilityHelper
import au.com.mitenor.aglenergydev.view.util.getUri

import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.EnumJsonAdapter

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient

import org.threeten.bp.LocalDate

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Caching is per injector object. Each lazy value is built once for this instance, so a second
 * SingletonInjector would build its own HTTP client, Moshi and repositories while pointing at the
 * same cache directory and preference files.
 */
@OpenClassForTesting
class SingletonInjector(val context: Context) {

    /**
     * Late-initialised properties should use the "by lazy" keyword
     */
    private val moshi: Moshi by lazy {
        // Adapters registered with add take precedence over Moshi's built-in ones, so these
        // factories decide how the matching model types are read. Each of the three enum adapters
        // uses withUnknownFallback(null). A JSON string that matches no constant, such as a
        // granularity value the enum lacks, decodes to null instead of failing the whole response.
        Moshi.Builder()
                .add(LocalDate::class.java, LocalDateJsonAdapter())
                .add(UsageRepository.virtualPowerPlantDetailsAdapterFactory)
                .add(UsageRepository.selfPoweredValuesAdapterFactory)
                .add(UsageRepository.energySystemAdapterFactory)
                .add(AccountRepository.accountAdapterFactory)
                .add(AccountRepository.accountTypesFactory)
                .add(AccountRepository.accountTelcoServiceFactory)
                .add(AccountRepository.accountSectionItemAdapterFactory)
                .add(OverviewRepository.overviewAccountAdapterFactory)
                .add(OverviewRepository.energyContractAdapterFactory)
                .add(OverviewRepository.telcoServiceAdapterFactory)
                .add(BillingRepository.billingListAdapterFactory)
                .add(BillingRepository.billingListEnergyContractAdapterFactory)
                .add(BillingRepository.billingListPastBillsAdapterFactory)
                .add(ServiceHubRepository.telcoServiceHubAdapterFactory)
                .add(ServiceHubRepository.telcoServiceHubSettingsAdapterFactory)
                .add(ServiceHubRepository.telcoServiceHubViewPlanAdapterFactory)
                .add(ServiceHubRepository.telcoServiceHubLinkAdapterFactory)
                .add(
                        ContractImpediment.Energy::class.java,
                        EnumJsonAdapter.create(ContractImpediment.Energy::class.java)
                                .withUnknownFallback(null)
                )
                .add(
                        StateOfChargeDetails.UsageState::class.java,
                        EnumJsonAdapter.create(StateOfChargeDetails.UsageState::class.java)
                                .withUnknownFallback(null)
                )
                .add(
                        UsageBreakdown.Smart.Granularity::class.java,
                        EnumJsonAdapter.create(UsageBreakdown.Smart.Granularity::class.java)
                                .withUnknownFallback(null)
                )
                .build()
    }

    /**
     * Disk cache for OkHttp responses under cacheDir/http-cache, capped at CACHE_SIZE, beyond
     * which OkHttp evicts older entries. provideHttpCache hands out this same instance rather than
     * opening the directory again.
     */
    private val httpCache: Cache by lazy {
        Cache(
            directory = File(context.cacheDir, CACHE_FILE),
            maxSize = CACHE_SIZE
        )
    }

    /**
     * The same object is installed twice on the client: as an application interceptor and as the
     * OkHttp authenticator, which OkHttp consults on 401 responses. The base URL is read from the
     * environment when this is first built and is not re-read later.
     */
    private val credentialsAuthenticator by lazy {
        CredentialsAuthenticator(
            credentialsRepository,
            UserUnauthorisedBroadcaster(context),
            provideErrorLogger(),
            provideEnvironment().baseUrl
        )
    }

    /**
     * Built from the monitoring and analytics providers. The authenticator, the connectivity
     * interceptor, evdeDexService and the help centre repository all take this same instance.
     */
    private val errorLogger: ErrorLogger by lazy { ErrorLogger(provideMonitoring(), provideAnalytics()) }

    /**
     * Public, so callers can create further API interfaces on the same client. Retrofit tries call
     * adapter factories in the order added: RxJava 2 return types are matched first, and types it
     * does not handle are offered to FlowCallAdapterFactory next. Bodies are converted with the
     * shared Moshi, and the base URL is fixed from environment at first access.
     */
    val retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(environment.baseUrl)
            .client(okHttpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addCallAdapterFactory(FlowCallAdapterFactory())
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
    }
    /**
     * On the way out, application interceptors run in the order added: connectivity check, request
     * interceptor, dynamic URL rewrite, then the credentials interceptor. Responses pass back
     * through them in reverse. Reordering changes which interceptor sees the request last. Connect
     * and read timeouts are each TIME_OUT seconds, while the write timeout keeps OkHttp's default.
     */
    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor(connectivityInterceptor)
            .addInterceptor(apiRequestInterceptor)
            .addInterceptor(dynamicUrlInterceptor)
            .addInterceptor(credentialsAuthenticator)
            .authenticator(credentialsAuthenticator)
            .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(TIME_OUT, TimeUnit.SECONDS)
            .apply {
                // BUILD_ENV is the constant "external", so this branch runs and limits connections
                // to the MODERN_TLS spec. With no cleartext spec in the list, plain http URLs fail
                // on this client.
                if (BUILD_ENV == "external") connectionSpecs(listOf(ConnectionSpec.MODERN_TLS))
            }
            .cache(httpCache)
            .build()
    }

    /**
     * Read once from EnvironmentRepository.get() and cached. Everything built from baseUrl or
     * slotName captures the value seen at its own first access, so switching environment in the
     * repository later does not reach an already built client within this injector.
     */
    val environment: Environment by lazy { environmentRepository.get() }

    private val environmentRepository: EnvironmentRepository by lazy { EnvironmentRepository(context) }

    /**
     * Given the base URL at construction. Tests reach the same instance through
     * provideDynamicUrlInterceptor.
     */
    private val dynamicUrlInterceptor: DynamicUrlInterceptor by lazy {
        DynamicUrlInterceptor(environment.baseUrl)
    }

    /**
     * Receives the feature repository, the client flavour string, and the environment's base URL
     * and slot name. These are all resolved on the HTTP client's first use, because this
     * interceptor is built then.
     */
    private val apiRequestInterceptor: ApiRequestInterceptor by lazy {
        ApiRequestInterceptor(
            provideFeatureRepository(),
            provideClientFlavor(),
            provideEnvironment().baseUrl,
            provideEnvironment().slotName
        )
    }

    /**
     * Registered first on the client, so it runs before any other interceptor handles a request.
     */
    private val connectivityInterceptor: ConnectivityInterceptor by lazy {
        ConnectivityInterceptor(context, provideErrorLogger())
    }

    /**
     * Fixed string shared by the request interceptor and monitoring, both of which read it through
     * provideClientFlavor.
     */
    private val clientFlavor: String by lazy {
        "app.Android.public.7.8.0-70800"
    }

    /**
     * Fetched only when tokenService is first built.
     */
    private val firebaseMessaging: FirebaseMessaging by lazy {
        FirebaseMessaging.getInstance()
    }

    private val firebaseInstallations: FirebaseInstallations by lazy {
        FirebaseInstallations.getInstance()
    }

    /**
     * One analytics object backs both provideAnalytics and provideLifecycleMetrics, so state kept
     * by one is seen through the other.
     */
    private val analytics by lazy {
        AdobeAnalytics()
    }

    /**
     * Built with the client flavour string. errorLogger depends on this, so the first use of the
     * error logger creates monitoring and analytics too.
     */
    private val monitoring: Monitoring by lazy {
        NewRelicMonitoring("YOUR_NEW_RELIC_APP_TOKEN", provideClientFlavor())
    }

    /**
     * Keeps badge data in the "badgeStore" preferences file. It takes the notification manager, so
     * building this also builds that.
     */
    private val badgeStore by lazy {
        AppBadgeStore(
            context.getSharedPreferences("badgeStore", Context.MODE_PRIVATE),
            provideNotificationManager()
        )
    }

    /**
     * Public as well as returned by providePromptStore; both give the same object.
     */
    val promptStore: PromptStore by lazy {
        AppPromptStore(
            context.getSharedPreferences("promptStore", Context.MODE_PRIVATE)
        )
    }

    /**
     * The !! turns a null AccessibilityManager from getSystemService into a NullPointerException
     * at this property's first access.
     */
    private val accessibilityHelper: AccessibilityHelper by lazy {
        AccessibilityHelper(
            context.getSystemService(AccessibilityManager::class.java)!!
        )
    }

    /**
     * Builds no network objects, which matters because the authenticator inside the HTTP client
     * needs it. If this depended on retrofit, building the client would require the client itself,
     * and the lazy chain would recurse.
     */
    val credentialsRepository: CredentialsContract.Repository by lazy {
        CredentialsRepository(
            context,
            context.getSharedPreferences("credentials", Context.MODE_PRIVATE)
        )
    }

    /**
     * Like most repositories below, this wraps an interface generated by retrofit.create. Its
     * first access therefore also builds Retrofit, OkHttp, Moshi and the interceptors if none
     * exist yet.
     */
    private val configRepository by lazy {
        ConfigRepository(retrofit.create(ConfigRepository.Api::class.java))
    }

    /**
     * Keeps its cache in the "DeviceTokenRepository" preferences file. Each preference file name
     * in this class selects separate storage, so renaming one leaves earlier saved data in the old
     * file.
     */
    val tokenRepository: DeviceTokenContract.Repository by lazy {
        DeviceTokenRepository(
            api = retrofit.create(DeviceTokenRepository.Api::class.java),
            cache = context
                .getSharedPreferences("DeviceTokenRepository", Context.MODE_PRIVATE)
        )
    }

    /**
     * Internal, like provideTokenService, so only code in the same module can reach it.
     */
    internal val tokenService: TokenService by lazy {
        FirebaseTokenService(firebaseMessaging, firebaseInstallations)
    }

    private val featureRepository: FeatureRepository by lazy {
        AppFeatureRepository(context)
    }

    private val viewPlanRepository: ViewPlanRepository by lazy {
        ViewPlanRepository(retrofit.create(ViewPlanRepository.ViewPlanApi::class.java))
    }

    /**
     * Stored under this name but returned from provideUserPropertiesRepository.
     */
    private val quickTourRepository: UserPropertiesContract.Repository by lazy {
        UserPropertiesRepository(
            context
                .getSharedPreferences("UserPropertiesRepository", Context.MODE_PRIVATE)
        )
    }

    /**
     * Reads the featureRepository field directly, which is the same instance
     * provideFeatureRepository returns.
     */
    private val overviewRepository by lazy {
        OverviewRepository(retrofit.create(OverviewRepository.Api::class.java), featureRepository)
    }

    private val solarHealthDetailsRepository by lazy {
        SolarHealthDetailsRepository(retrofit.create(SolarHealthDetailsRepository.Api::class.java))
    }

    private val offerRepository by lazy { OfferRepository(retrofit.create(OfferRepository.Api::class.java)) }

    private val accountRepository by lazy { AccountRepository(retrofit.create(AccountRepository.Api::class.java)) }

    private val notificationPreferenceRepository: NotificationPreferenceContract.Repository by lazy {
        NotificationPreferenceRepository(retrofit.create(NotificationPreferenceRepository.Api::class.java))
    }

    /**
     * Wraps NotificationManagerCompat for this context. badgeStore also takes this instance.
     */
    val notificationManager: NotificationContract.Manager by lazy {
        NotificationManager(NotificationManagerCompat.from(context))
    }

    /**
     * Typed as the concrete class. provideUsageRepository narrows it to UsageContract.Repository,
     * and serviceHubRepository receives it through that provider.
     */
    private val usageRepository: UsageRepository by lazy {
        UsageRepository(
            api = retrofit.create(UsageRepository.Api::class.java),
            store = context.getSharedPreferences("UsageRepository", Context.MODE_PRIVATE)
        )
    }

    private val webTokenRepository by lazy {
        WebTokenRepository(retrofit.create(WebTokenRepository.Api::class.java))
    }

    private val deeplinkRepository by lazy {
        DeeplinkRepository(retrofit.create(DeeplinkRepository.Api::class.java))
    }

    private val batteryRepository by lazy {
        StateOfChargeRepository(retrofit.create(StateOfChargeRepository.Api::class.java))
    }

    /**
     * Uses only its own preferences file and no network objects.
     */
    private val inAppUpdateRepository: InAppUpdateRepository by lazy {
        InAppUpdateRepository(
            store = context.getSharedPreferences(
                "InAppUpdateRepository", Context.MODE_PRIVATE
            )
        )
    }

    /**
     * Not lazy: evaluated while the injector is constructed. Eager properties initialise in
     * declaration order, and a lazy delegate exists only once its own declaration has run, so an
     * eager initialiser must not read a lazy property declared further down. Because BUILD_ENV is
     * "external", the manager from AppUpdateManagerFactory is used; FakeAppUpdateManager is chosen
     * only when BUILD_ENV equals "internal".
     */
    private val appUpdateManager: AppUpdateManager =
        if (BUILD_ENV == "internal") {
            FakeAppUpdateManager(context)
        } else {
            AppUpdateManagerFactory.create(context)
        }

    /**
     * Also eager. The instance is read once and returned by provideAppWidgetManager.
     */
    private val appWidgetManager = AppWidgetManager.getInstance(context)

    private val ratingRepository by lazy {
        RatingRepository(
            context.getSharedPreferences("RatingRepository", Context.MODE_PRIVATE)
        )
    }

    private val meterReadRepository: MeterReadRepository by lazy {
        MeterReadRepository(retrofit.create(MeterReadRepository.Api::class.java))
    }

    /**
     * Combines an API interface with the "messaging" preferences file, so its first use builds the
     * network stack as well.
     */
    private val messagingRepository by lazy {
        MessagingRepository(
            retrofit.create(MessagingRepository.Api::class.java),
            context.getSharedPreferences("messaging", Context.MODE_PRIVATE)
        )
    }

    /**
     * Takes the app's own package name from context along with the shared error logger.
     */
    val evdeDexService: EvdeDexContract.Service by lazy {
        EvdeDexService(context, provideErrorLogger(), context.packageName)
    }

    /**
     * Reads the errorLogger field directly, the same instance provideErrorLogger returns.
     */
    private val helpCentreRepository by lazy {
        HelpCentreRepository(retrofit.create(HelpCentreRepository.Api::class.java), errorLogger)
    }

    private val productHoldingsRepository by lazy {
        ProductHoldingsRepository(retrofit.create(ProductHoldingsRepository.Api::class.java))
    }

    /**
     * Directory cacheDir/app, shared by billRepository and paymentRepository. mkdir creates only
     * this last level and its result is ignored, so an existing directory is simply reused.
     */
    private val appCacheDir: File by lazy {
        File(context.cacheDir, "app").also { it.mkdir() }
    }

    /**
     * fileUriProvider turns a file in appCacheDir into a string URI through getUri.
     */
    private val billRepository by lazy {
        // Receives the feature repository and appCacheDir, so its first access also creates the
        // cache directory.
        BillingRepository(
            api = retrofit.create(BillingRepository.Api::class.java),
            featureRepository = provideFeatureRepository(),
            cacheDir = appCacheDir,
            fileUriProvider = { file -> context.getUri(file).toString() }
        )
    }

    private val paymentRepository: PaymentRepository by lazy {
        PaymentRepository(api = retrofit.create(PaymentRepository.Api::class.java), cacheDir = appCacheDir)
    }

    private val paymentAssistanceRepository by lazy {
        PaymentAssistanceRepository(retrofit.create(PaymentAssistanceRepository.Api::class.java))
    }

    private val salesRepository by lazy { SalesRepository(retrofit.create(SalesRepository.Api::class.java)) }

    private val widgetsContractRepositry by lazy {
        WidgetRepository(retrofit.create(WidgetRepository.ContractApi::class.java))
    }

    /**
     * Needs both the feature and usage repositories, so its first access builds them as well.
     */
    private val serviceHubRepository by lazy {
        ServiceHubRepository(
            retrofit.create(ServiceHubRepository.Api::class.java), provideFeatureRepository(), provideUsageRepository()
        )
    }

    /**
     * Eager, and taken from the application context rather than directly from the given context.
     */
    private val packageManager: PackageManager = context.applicationContext.packageManager

    fun provideClientFlavor(): String {
        return clientFlavor
    }

    fun provideEnvironment(): Environment {
        return environment
    }

    fun provideEnvironmentRepository(): EnvironmentRepository {
        return environmentRepository
    }

    fun provideErrorLogger(): ErrorLogger {
        return errorLogger
    }

    fun provideMonitoring(): Monitoring {
        return monitoring
    }

    fun provideAnalytics(): Analytics {
        return analytics
    }

    /**
     * Returns the same analytics object as provideAnalytics, viewed as LifecycleMetrics.
     */
    fun provideLifecycleMetrics(): LifecycleMetrics {
        return analytics
    }

    fun provideBadgeStore(): BadgeStore {
        return badgeStore
    }

    fun providePromptStore(): PromptStore {
        return promptStore
    }

    fun provideAccessibilityHelper(): AccessibilityHelper {
        return accessibilityHelper
    }

    fun provideCredentialsRepository(): CredentialsContract.Repository {
        return credentialsRepository
    }

    fun provideConfigRepository(): ConfigContract.Repository {
        return configRepository
    }

    fun provideTokenRepository(): DeviceTokenContract.Repository {
        return tokenRepository
    }

    internal fun provideTokenService(): TokenService {
        return tokenService
    }

    fun provideFeatureRepository(): FeatureRepository {
        return featureRepository
    }

    fun provideViewPlanRepository(): ViewPlanRepository {
        return viewPlanRepository
    }

    fun provideUserPropertiesRepository(): UserPropertiesContract.Repository {
        return quickTourRepository
    }

    fun provideOverviewRepository(): OverviewContract.Repository {
        return overviewRepository
    }

    fun provideSolarHealthDetailsRepository(): SolarHealthDetailsContract.Repository {
        return solarHealthDetailsRepository
    }

    fun provideOfferRepository(): OfferContract.Repository {
        return offerRepository
    }

    fun provideAccountRepository(): AccountContract.Repository {
        return accountRepository
    }

    fun provideNotificationPreferenceRepository(): NotificationPreferenceContract.Repository {
        return notificationPreferenceRepository
    }

    fun provideNotificationManager(): NotificationContract.Manager {
        return notificationManager
    }

    fun provideUsageRepository(): UsageContract.Repository {
        return usageRepository
    }

    fun provideWebTokenRepository(): WebTokenContract.Repository {
        return webTokenRepository
    }

    fun provideDeeplinkRepository(): DeeplinkContract.Repository {
        return deeplinkRepository
    }

    fun provideBatteryRepository(): StateOfChargeContract.Repository {
        return batteryRepository
    }

    fun provideInAppUpdateRepository(): InAppUpdateContract.Repository {
        return inAppUpdateRepository
    }

    /**
     * Returns the instance chosen at construction according to BUILD_ENV.
     */
    fun provideAppUpdateManager(): AppUpdateManager {
        return appUpdateManager
    }

    fun provideAppWidgetManager(): AppWidgetManager {
        return appWidgetManager
    }

    fun provideRatingRepository(): RatingContract.Repository {
        return ratingRepository
    }

    fun provideMeterReadRepository(): MeterReadContract.Repository {
        return meterReadRepository
    }

    fun provideMessagingRepository(): MessagingContract.Repository = messagingRepository

    fun provideEvdeDexRepository(): EvdeDexContract.Service = evdeDexService

    fun provideHelpCentreRepository(): HelpCentreContract.Repository = helpCentreRepository

    fun provideProductHoldingsRepository(): ProductHoldingsContract.Repository = productHoldingsRepository

    fun provideBillRepository(): BillingContract.Repository = billRepository

    fun providePaymentRepository(): PaymentContract.Repository = paymentRepository

    fun providePaymentAssistanceRepository(): PaymentAssistanceContract.Repository = paymentAssistanceRepository

    fun provideSalesRepository(): SalesContract.Repository = salesRepository

    fun provideWidgetContractRepository(): WidgetContract.Repository {
        return widgetsContractRepositry
    }

    fun provideServiceHubRepository(): ServiceHubContract.Repository {
        return serviceHubRepository
    }

    /**
     * Not cached here. Each call asks CookieManager.getInstance(), which returns the process-wide
     * WebView cookie store.
     */
    fun provideCookieManager(): CookieManager {
        return CookieManager.getInstance()
    }

    fun providePackageManager(): PackageManager = packageManager

    /**
     * Same Cache the OkHttpClient uses. Calling this before any network use creates the cache
     * object without building the client.
     */
    fun provideHttpCache(): Cache {
        return httpCache
    }

    /**
     * Returns the exact interceptor installed on the HTTP client, so tests observe the live
     * instance.
     */
    @VisibleForTesting
    fun provideDynamicUrlInterceptor(): DynamicUrlInterceptor {
        return dynamicUrlInterceptor
    }

    companion object {
        private const val CACHE_FILE = "http-cache"
        /**
         * Works out to 1024 × 1024 × 10 = 10,485,760 bytes.
         */
        private const val CACHE_SIZE = 1024L * 1024 * 10 // 10MiB
        /**
         * In seconds, applied to both connect and read timeouts.
         */
        private const val TIME_OUT: Long = 60
        /**
         * Compared with "external" for the TLS specs and with "internal" for the update manager.
         * With this value the first check passes and the second fails.
         */
        private const val BUILD_ENV = "external"
    }
}
