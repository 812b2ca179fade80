/*
 * Builds presenters and facades for individual screens on demand. Each builder combines
 * view-specific arguments from the caller with shared dependencies taken from the
 * SingletonInjector handed to the constructor. Control runs from a screen calling a
 * provide*Presenter method, which calls singletonInjector getters and, where needed, one of the
 * facade builders below; those builders pull their repositories from the same injector. The class
 * keeps no state beyond that injector reference, so its methods can be called in any order and any
 * number of times. Every presenter and facade builder constructs a new object per call, so no two
 * presenters share a facade instance built here.
 */
package au.com.mitenor.aglenergydev.di

import android.net.Uri

import au.com.mitenor.aglenergydev.data.helpcentre.model.HelpCentre
import au.com.mitenor.aglenergydev.data.messaging.model.EngagementAttributes
import au.com.mitenor.aglenergydev.data.meterread.model.Meter
import au.com.mitenor.aglenergydev.data.meterread.model.MeterRead
import au.com.mitenor.aglenergydev.data.productholdings.model.ServiceType
import au.com.mitenor.aglenergydev.data.servicehub.TelcoServiceHub
import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.data.usage.model.PeriodSummary
import au.com.mitenor.aglenergydev.data.usage.model.telco.TelecommunicationService
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.billing.BillContract
import au.com.mitenor.aglenergydev.domain.billing.BillFacade
import au.com.mitenor.aglenergydev.domain.billing.model.BillDetailsProperty
import au.com.mitenor.aglenergydev.domain.billing.model.BillListProperty
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.domain.inappupdate.InAppUpdateContract
import au.com.mitenor.aglenergydev.domain.inappupdate.InAppUpdateFacade
import au.com.mitenor.aglenergydev.domain.messaging.MessagingContract
import au.com.mitenor.aglenergydev.domain.messaging.MessagingFacade
import au.com.mitenor.aglenergydev.domain.meterread.MeterReadContract
import au.com.mitenor.aglenergydev.domain.meterread.MeterReadFacade
import au.com.mitenor.aglenergydev.domain.notificationpreference.NotificationPreferenceContract
import au.com.mitenor.aglenergydev.domain.notificationpreference.NotificationPreferenceFacade
import au.com.mitenor.aglenergydev.domain.overview.OverviewContract
import au.com.mitenor.aglenergydev.domain.overview.OverviewFacade
import au.com.mitenor.aglenergydev.domain.paymentassistance.PaymentAssistanceContract
import au.com.mitenor.aglenergydev.domain.paymentassistance.PaymentAssistanceFacade
import au.com.mitenor.aglenergydev.domain.rating.RatingContract
import au.com.mitenor.aglenergydev.domain.rating.RatingFacade
import au.com.mitenor.aglenergydev.domain.splash.SplashContract
import au.com.mitenor.aglenergydev.domain.splash.SplashFacade
import au.com.mitenor.aglenergydev.domain.token.TokenContract
import au.com.mitenor.aglenergydev.domain.token.TokenFacade
import au.com.mitenor.aglenergydev.domain.usage.UsageContract
import au.com.mitenor.aglenergydev.domain.usage.UsageFacade
import au.com.mitenor.aglenergydev.domain.userproperties.UserPropertiesContract
import au.com.mitenor.aglenergydev.domain.userproperties.UserPropertiesFacade
import au.com.mitenor.aglenergydev.view.account.AccountContract
import au.com.mitenor.aglenergydev.view.account.AccountPresenter
import au.com.mitenor.aglenergydev.view.account.model.AccountSection
import au.com.mitenor.aglenergydev.view.battery.BatteryReadingsContract
import au.com.mitenor.aglenergydev.view.battery.BatteryReadingsPresenter
import au.com.mitenor.aglenergydev.view.battery.StateOfChargeDetailsContract
import au.com.mitenor.aglenergydev.view.battery.StateOfChargeDetailsPresenter
import au.com.mitenor.aglenergydev.view.battery.VirtualPowerPlantContract
import au.com.mitenor.aglenergydev.view.battery.VirtualPowerPlantPresenter
import au.com.mitenor.aglenergydev.view.billing.billingdetails.EnergyBillDetailsContract
import au.com.mitenor.aglenergydev.view.billing.billingdetails.EnergyBillDetailsPresenter
import au.com.mitenor.aglenergydev.view.billing.billingdetails.TelcoBillDetailsContract
import au.com.mitenor.aglenergydev.view.billing.billingdetails.TelcoBillDetailsPresenter
import au.com.mitenor.aglenergydev.view.billing.billinglist.BillListContract
import au.com.mitenor.aglenergydev.view.billing.billinglist.BillListPresenter
import au.com.mitenor.aglenergydev.view.billing.model.ProductType
import au.com.mitenor.aglenergydev.view.ephemeral.EphemeralContract
import au.com.mitenor.aglenergydev.view.ephemeral.EphemeralPresenter
import au.com.mitenor.aglenergydev.view.helpcentre.HelpCentreContract
import au.com.mitenor.aglenergydev.view.helpcentre.HelpCentrePresenter
import au.com.mitenor.aglenergydev.view.helpcentre.categorydetail.CategoryDetailContract
import au.com.mitenor.aglenergydev.view.helpcentre.categorydetail.CategoryDetailPresenter
import au.com.mitenor.aglenergydev.view.host.HostContract
import au.com.mitenor.aglenergydev.view.host.HostPresenter
import au.com.mitenor.aglenergydev.view.inappupdate.InAppUpdateManager
import au.com.mitenor.aglenergydev.view.messaging.MessagingPresenter
import au.com.mitenor.aglenergydev.view.meterread.MeterReadPresenter
import au.com.mitenor.aglenergydev.view.meterread.MultiMeterMultiMultiRegisterReadContract
import au.com.mitenor.aglenergydev.view.meterread.MultiMeterMultiRegisterReadPresenter
import au.com.mitenor.aglenergydev.view.meterread.SingleRegisterFromCollectionReadContract
import au.com.mitenor.aglenergydev.view.meterread.SingleRegisterFromCollectionReadPresenter
import au.com.mitenor.aglenergydev.view.meterread.SubmittableSingleRegisterReadContract
import au.com.mitenor.aglenergydev.view.meterread.SubmittableSingleRegisterReadPresenter
import au.com.mitenor.aglenergydev.view.notificationpreference.NotificationPreferencePresenter
import au.com.mitenor.aglenergydev.view.overview.OverviewPresenter
import au.com.mitenor.aglenergydev.view.payment.PaymentContract
import au.com.mitenor.aglenergydev.view.payment.PaymentPresenter
import au.com.mitenor.aglenergydev.view.paymentassistance.PaymentAssistancePresenter
import au.com.mitenor.aglenergydev.view.quicktour.QuickTourContract
import au.com.mitenor.aglenergydev.view.quicktour.QuickTourPresenter
import au.com.mitenor.aglenergydev.view.rating.InAppRatingContract
import au.com.mitenor.aglenergydev.view.rating.InAppRatingPresenter
import au.com.mitenor.aglenergydev.view.sales.InAppSalesContract
import au.com.mitenor.aglenergydev.view.sales.InAppSalesPresenter
import au.com.mitenor.aglenergydev.view.servicehub.telco.TelcoServiceHubContract
import au.com.mitenor.aglenergydev.view.servicehub.telco.TelcoServiceHubPresenter
import au.com.mitenor.aglenergydev.view.signout.SignOutContract
import au.com.mitenor.aglenergydev.view.signout.SignOutPresenter
import au.com.mitenor.aglenergydev.view.solarhealth.SolarHealthPresenter
import au.com.mitenor.aglenergydev.view.splash.SplashPresenter
import au.com.mitenor.aglenergydev.view.tabs.TabsContract
import au.com.mitenor.aglenergydev.view.tabs.TabsPresenter
import au.com.mitenor.aglenergydev.view.usage.PastUsageContract
import au.com.mitenor.aglenergydev.view.usage.PastUsagePresenter
import au.com.mitenor.aglenergydev.view.usage.basic.BasicUsageContract
import au.com.mitenor.aglenergydev.view.usage.basic.BasicUsagePresenter
import au.com.mitenor.aglenergydev.view.usage.basic.breakdown.BasicUsageBreakdownContract
import au.com.mitenor.aglenergydev.view.usage.basic.breakdown.BasicUsageBreakdownPresenter
import au.com.mitenor.aglenergydev.view.usage.battery.BatteryUsageContract
import au.com.mitenor.aglenergydev.view.usage.battery.BatteryUsagePresenter
import au.com.mitenor.aglenergydev.view.usage.battery.GranularEnergyUsageContract
import au.com.mitenor.aglenergydev.view.usage.battery.GranularEnergyUsagePresenter
import au.com.mitenor.aglenergydev.view.usage.battery.SelfPoweredDetailsContract
import au.com.mitenor.aglenergydev.view.usage.battery.SelfPoweredDetailsPresenter
import au.com.mitenor.aglenergydev.view.usage.battery.savings.NorveLorDetailsContract
import au.com.mitenor.aglenergydev.view.usage.battery.savings.NorveLorDetailsPresenter
import au.com.mitenor.aglenergydev.view.usage.mobile.MobileUsageContract
import au.com.mitenor.aglenergydev.view.usage.mobile.MobileUsagePresenter
import au.com.mitenor.aglenergydev.view.usage.smart.SmartUsageContract
import au.com.mitenor.aglenergydev.view.usage.smart.SmartUsagePresenter
import au.com.mitenor.aglenergydev.view.usage.smart.breakdown.UsageBreakdownContract
import au.com.mitenor.aglenergydev.view.usage.smart.breakdown.UsageBreakdownPresenter
import au.com.mitenor.aglenergydev.view.viewplan.ViewPlanContract
import au.com.mitenor.aglenergydev.view.viewplan.ViewPlanPresenter
import au.com.mitenor.aglenergydev.view.viewplan.telco.TelcoViewPlanContract
import au.com.mitenor.aglenergydev.view.viewplan.telco.TelcoViewPlanPresenter
import au.com.mitenor.aglenergydev.view.web.external.ExternalWebContract
import au.com.mitenor.aglenergydev.view.web.external.ExternalWebPresenter
import au.com.mitenor.aglenergydev.widgets.BillingWidgetConfigContract
import au.com.mitenor.aglenergydev.widgets.BillingWidgetConfigPresenter

import org.threeten.bp.LocalDate
import org.threeten.bp.ZonedDateTime

/**
 * This class is for providing instance of components that depend on the specific view
 *
 * - Presenters should be created using `provide[Feature name]Presenter`. It must accept no parameters or
 * view-specific parameters (e.g IDs in order to show a particular plan or summary)
 * - View facades should be created using `provide[Feature name]Facade`. It can accept only singleton repositories and
 * other facades (e.g. the splash facade uses a user properties facade).
 *
 */
class InstanceInjector internal constructor(private val singletonInjector: SingletonInjector) {

    /**
     * With the defaults, link and channelId are null and loadSplash is true, so
     * provideHostPresenter() with no arguments is the same as provideHostPresenter(null, null,
     * true).
     */
    fun provideHostPresenter(link: Uri? = null, channelId: String? = null, loadSplash: Boolean = true): HostContract.Presenter {
        // Analytics is the only dependency taken from singletonInjector. The three caller values
        // are passed by name, so their order does not have to match the constructor's.
        return HostPresenter(
            link = link,
            channelId = channelId,
            loadSplash = loadSplash,
            analytics = singletonInjector.provideAnalytics()
        )
    }

    /**
     * Every view value is handed on under the name the presenter's constructor gives it.
     */
    fun provideBasicUsageBreakdownPresenter(
        contract: EnergyContract,
        periodId: String,
        isCurrentPeriod: Boolean,
        lastReadPreviousPeriod: PeriodSummary.BasicUsageValue?,
        pastPeriodIndex: Int,
        cide: String?,
        fullBreakdownUrl: String?
    ): BasicUsageBreakdownContract.Presenter {
        // provideUsageFacade builds a new UsageFacade for this presenter alone, wrapping the usage
        // repository from singletonInjector. pastPeriodIndex is not checked here, so any Int,
        // including a negative one, reaches the presenter.
        return BasicUsageBreakdownPresenter(
            usageFacade = provideUsageFacade(),
            errorLogger = singletonInjector.provideErrorLogger(),
            analytics = singletonInjector.provideAnalytics(),
            contract = contract,
            periodId = periodId,
            isCurrentPeriod = isCurrentPeriod,
            lastReadPreviousPeriod = lastReadPreviousPeriod,
            pastPeriodIndex = pastPeriodIndex,
            cide = cide,
            fullBreakdownUrl = fullBreakdownUrl
        )
    }

    /**
     * cide keeps its name here and is passed into BasicUsagePresenter as cide, as into every
     * presenter in this class.
     */
    fun provideBasicUsagePresenter(
        contract: EnergyContract,
        cide: String?
    ): BasicUsageContract.Presenter {
        // Unlike the breakdown presenter, this one also gets the feature and service hub
        // repositories. The usage facade is built fresh again, so two basic usage screens never
        // hold the same facade object.
        return BasicUsagePresenter(
            contract = contract,
            featureRepository = singletonInjector.provideFeatureRepository(),
            usageFacade = provideUsageFacade(),
            analytics = singletonInjector.provideAnalytics(),
            errorLogger = singletonInjector.provideErrorLogger(),
            serviceHubRepository = singletonInjector.provideServiceHubRepository(),
            cide = cide
        )
    }

    /**
     * Only the contract number comes from the view. Battery readings reach the presenter through
     * whatever singletonInjector.provideBatteryRepository returns.
     */
    fun provideBatteryReadingsPresenter(
        contractNumber: String
    ): BatteryReadingsContract.Presenter {
        // contractNumber is passed by position ahead of the named arguments, so it must stay the
        // constructor's first parameter for this call to keep compiling.
        return BatteryReadingsPresenter(
            contractNumber,
            batteryReadingsRepository = singletonInjector.provideBatteryRepository(),
            analytics = singletonInjector.provideAnalytics(),
            errorLogger = singletonInjector.provideErrorLogger()
        )
    }

    /**
     * Wired like the battery usage and self-powered details presenters: a new usage facade,
     * analytics, error logger, contract and cide, all passed by name.
     */
    fun provideNorveLorDetailsPresenter(contract: EnergyContract, cide: String?): NorveLorDetailsContract.Presenter {
        return NorveLorDetailsPresenter(
            usageFacade = provideUsageFacade(),
            analytics = singletonInjector.provideAnalytics(),
            errorLogger = singletonInjector.provideErrorLogger(),
            contract = contract,
            cide = cide
        )
    }

    /**
     * Takes the usage repository directly rather than going through provideUsageFacade, which is
     * the same wiring as provideVirtualPowerPlantPresenter.
     */
    fun provideBatteryStateOfChargePresenter(contract: EnergyContract, cide: String?): StateOfChargeDetailsContract.Presenter {
        // The method is named for battery state of charge, but the object it builds is
        // StateOfChargeDetailsPresenter, returned as StateOfChargeDetailsContract.Presenter.
        return StateOfChargeDetailsPresenter(
            usageRepository = singletonInjector.provideUsageRepository(),
            analytics = singletonInjector.provideAnalytics(),
            errorLogger = singletonInjector.provideErrorLogger(),
            contract = contract,
            cide = cide
        )
    }

    /**
     * cide may be null and is passed through unchanged.
     */
    internal fun provideBatteryUsagePresenter(contract: EnergyContract, cide: String?): BatteryUsageContract.Presenter {
        // Marked internal, so only code in the same Kotlin module can call it; the granular usage
        // and self-powered details builders are internal too.
        return BatteryUsagePresenter(
            usageFacade = provideUsageFacade(),
            analytics = singletonInjector.provideAnalytics(),
            errorLogger = singletonInjector.provideErrorLogger(),
            contract = contract,
            cide = cide
        )
    }

    /**
     * All three view inputs are nullable and passed on without checks. The presenter receives both
     * a bill facade and a rating facade, each built new by this call.
     */
    fun provideBillListPresenter(property: BillListProperty?, cide: String?, pageType: ProductType?): BillListContract.Presenter {
        return BillListPresenter(
            billingFacade = provideBillFacade(),
            errorLogger = singletonInjector.provideErrorLogger(),
            analytics = singletonInjector.provideAnalytics(),
            ratingFacade = provideRatingFacade(),
            property = property,
            cide = cide,
            pageType = pageType
        )
    }

    /**
     * Takes no view input. The widget configuration presenter depends only on the widget contract
     * repository and analytics.
     */
    fun provideBillWidgetConfigPresenter(): BillingWidgetConfigContract.Presenter {
        return BillingWidgetConfigPresenter(
            repository = singletonInjector.provideWidgetContractRepository(),
            analytics = singletonInjector.provideAnalytics()
        )
    }

    /**
     * The category list is handed over as given; an empty list still builds a presenter.
     */
    fun provideCategoryDetailPresenter(categories: List<HelpCentre.Category>): CategoryDetailContract.Presenter {
        // Both arguments are positional, so categories must stay before analytics to match the
        // constructor.
        return CategoryDetailPresenter(categories, singletonInjector.provideAnalytics())
    }

    /**
     * billId is required and cide may be null. By contrast, provideTelcoBillDetailsPresenter
     * accepts a nullable billId and a nullable bill property.
     */
    fun provideEnergyBillDetailsPresenter(billId: String, cide: String?): EnergyBillDetailsContract.Presenter {
        // Like the bill list presenter, this one gets a newly built rating facade alongside the
        // bill facade.
        return EnergyBillDetailsPresenter(
            billFacade = provideBillFacade(),
            errorLogger = singletonInjector.provideErrorLogger(),
            analytics = singletonInjector.provideAnalytics(),
            ratingFacade = provideRatingFacade(),
            billId = billId,
            cide = cide
        )
    }

    /**
     * The url reaches the presenter as a plain String. Nothing here parses it, unlike the Uri that
     * provideHostPresenter takes.
     */
    fun provideEphemeralPresenter(url: String): EphemeralContract.Presenter {
        // This presenter is given no analytics object; only the deeplink repository and the error
        // logger come from singletonInjector.
        return EphemeralPresenter(
            url = url,
            deeplinkRepository = singletonInjector.provideDeeplinkRepository(),
            errorLogger = singletonInjector.provideErrorLogger()
        )
    }

    /**
     * webUrl is the only view input. Token handling comes from the facade that
     * provideWebTokenFacade builds.
     */
    fun provideExternalWebPresenter(webUrl: WebUrl): ExternalWebContract.Presenter {
        // Arguments are positional in the order token facade, error logger, webUrl, so any
        // reordering of the constructor's parameters means changing this call.
        return ExternalWebPresenter(provideWebTokenFacade(), singletonInjector.provideErrorLogger(), webUrl)
    }

    /**
     * Both event times are nullable ZonedDateTime values and are passed through unchanged,
     * together with the isByobEvent flag.
     */
    internal fun provideGranularEnergyUsagePresenter(
        contract: EnergyContract,
        cide: String?,
        startDateTime: ZonedDateTime?,
        endDateTime: ZonedDateTime?,
        isByobEvent: Boolean
    ): GranularEnergyUsageContract.Presenter {
        // startDateTime and endDateTime become eventStartDateTimeInput and eventEndDateTimeInput.
        // Nothing here checks that the start comes before the end.
        return GranularEnergyUsagePresenter(
            contract = contract,
            cide = cide,
            usageFacade = provideUsageFacade(),
            analytics = singletonInjector.provideAnalytics(),
            errorLogger = singletonInjector.provideErrorLogger(),
            eventStartDateTimeInput = startDateTime,
            eventEndDateTimeInput = endDateTime,
            isByobEvent = isByobEvent
        )
    }

    /**
     * Needs no view input; every dependency comes from singletonInjector.
     */
    fun provideHelpCentrePresenter(): HelpCentreContract.Presenter {
        // Positional order is help centre repository, analytics, error logger, and it must match
        // the constructor's.
        return HelpCentrePresenter(singletonInjector.provideHelpCentreRepository(), singletonInjector.provideAnalytics(), singletonInjector.provideErrorLogger())
    }

    /**
     * Uses the public provideRatingFacade, so each rating presenter gets its own new RatingFacade.
     */
    fun provideInAppRatingPresenter(): InAppRatingContract.Presenter {
        return InAppRatingPresenter(ratingFacade = provideRatingFacade(), errorLogger = singletonInjector.provideErrorLogger(), analytics = singletonInjector.provideAnalytics())
    }

    /**
     * Sales data comes straight from the sales repository, with no facade in between.
     */
    fun provideInAppSalesPresenter(): InAppSalesContract.Presenter {
        return InAppSalesPresenter(
            salesRepository = singletonInjector.provideSalesRepository(),
            analytics = singletonInjector.provideAnalytics(),
            errorLogger = singletonInjector.provideErrorLogger()
        )
    }

    /**
     * Public, unlike most facade builders here; provideTabsPresenter uses it, and each call
     * returns a new InAppUpdateFacade over the in-app update repository.
     */
    fun provideInAppUpdateFacade(): InAppUpdateContract.Facade {
        return InAppUpdateFacade(singletonInjector.provideInAppUpdateRepository())
    }

    /**
     * The return type is written in full because the imported name MessagingContract refers to the
     * domain package. entryPoint is passed to the presenter as pageId.
     */
    fun provideMessagingPresenter(
        entryPoint: String,
        metersToRead: List<Meter>?,
        engagementAttributes: List<EngagementAttributes>?,
        cide: String?
    ): au.com.mitenor.aglenergydev.view.messaging.MessagingContract.Presenter {
        // The presenter gets both a messaging facade and the messaging and EvdeDex
        // repositories; the facade fetches the same repositories from the singleton injector on
        // its own.
        return MessagingPresenter(
            pageId = entryPoint,
            metersToRead = metersToRead,
            engagementAttributes = engagementAttributes,
            cide = cide,
            errorLogger = singletonInjector.provideErrorLogger(),
            facade = provideMessagingFacade(),
            repository = singletonInjector.provideMessagingRepository(),
            evdeDexService = singletonInjector.provideEvdeDexRepository(),
            promptStore = singletonInjector.providePromptStore(),
            badgeStore = singletonInjector.provideBadgeStore(),
            analytics = singletonInjector.provideAnalytics(),
            notificationManager = singletonInjector.provideNotificationManager()
        )
    }

    /**
     * The return type is fully qualified because MeterReadContract is imported from the domain
     * package for the facade. contractId is required and cide may be null.
     */
    fun provideMeterReadPresenter(contractId: String, cide: String?): au.com.mitenor.aglenergydev.view.meterread.MeterReadContract.Presenter {
        // Every meter read presenter that takes a facade gets a newly built MeterReadFacade over
        // the meter read repository, so they share no facade object.
        return MeterReadPresenter(
            facade = provideMeterReadFacade(),
            errorLogger = singletonInjector.provideErrorLogger(),
            analytics = singletonInjector.provideAnalytics(),
            contractId = contractId,
            cide = cide
        )
    }

    /**
     * The mobile service is the only view input.
     */
    fun provideMobileUsagePresenter(mobileService: TelecommunicationService.Mobile): MobileUsageContract.Presenter {
        // Besides the usage facade, this presenter gets the feature repository, as the basic and
        // smart usage presenters do.
        return MobileUsagePresenter(
            usageFacade = provideUsageFacade(),
            featureRepository = singletonInjector.provideFeatureRepository(),
            mobileService = mobileService,
            analytics = singletonInjector.provideAnalytics(),
            errorLogger = singletonInjector.provideErrorLogger()
        )
    }

    /**
     * Takes the same three inputs as provideSubmittableSingleRegisterReadPresenter; the two
     * methods differ only in which presenter class they build.
     */
    fun provideMultiMeterMultiRegisterReadPresenter(
        contractId: String,
        cide: String?,
        meterRead: MeterRead
    ): MultiMeterMultiMultiRegisterReadContract.Presenter {
        // Builds MultiMeterMultiRegisterReadPresenter but returns it as
        // MultiMeterMultiMultiRegisterReadContract.Presenter. Both names are used exactly as they
        // are declared.
        return MultiMeterMultiRegisterReadPresenter(
            facade = provideMeterReadFacade(),
            errorLogger = singletonInjector.provideErrorLogger(),
            analytics = singletonInjector.provideAnalytics(),
            contractId = contractId,
            cide = cide,
            meterRead = meterRead
        )
    }

    /**
     * The return type is fully qualified because NotificationPreferenceContract is imported from
     * the domain package. screenAnalytic may be null and is passed through as is.
     */
    fun provideNotificationPreferencePresenter(screenAnalytic: String?): au.com.mitenor.aglenergydev.view.notificationpreference.NotificationPreferenceContract.Presenter {
        // The facade built for this presenter pulls five dependencies from singletonInjector,
        // including the notification manager and the product holdings repository.
        return NotificationPreferencePresenter(
            notificationPreferenceFacade = provideNotificationPreferenceFacade(),
            errorLogger = singletonInjector.provideErrorLogger(),
            analytics = singletonInjector.provideAnalytics(),
            screenAnalytic = screenAnalytic
        )
    }

    /**
     * The return type is fully qualified because the imported OverviewContract is the domain one
     * used by provideOverviewFacade.
     */
    fun provideOverviewPresenter(): au.com.mitenor.aglenergydev.view.overview.OverviewContract.Presenter {
        // Arguments are positional in the order facade, feature repository, offer repository,
        // badge store, error logger, analytics; keep this in step with the constructor.
        return OverviewPresenter(
            provideOverviewFacade(),
            singletonInjector.provideFeatureRepository(),
            singletonInjector.provideOfferRepository(),
            singletonInjector.provideBadgeStore(),
            singletonInjector.provideErrorLogger(),
            singletonInjector.provideAnalytics()
        )
    }

    /**
     * url (the full breakdown URL) is handed on as is.
     */
    fun providePastUsagePresenter(contract: EnergyContract, cide: String?, url: String?): PastUsageContract.Presenter {
        // Dependencies are the usage facade, analytics and error logger. There is no feature or
        // service hub repository here, unlike provideBasicUsagePresenter.
        return PastUsagePresenter(
            contract = contract,
            analytics = singletonInjector.provideAnalytics(),
            errorLogger = singletonInjector.provideErrorLogger(),
            usageFacade = provideUsageFacade(),
            cide = cide,
            url = url,
        )
    }

    /**
     * Takes four view inputs: two Strings and two Booleans.
     */
    fun providePaymentAssistancePresenter(
        accountNumber: String,
        contractNumber: String,
        hasBill: Boolean,
        hasBillSmoothing: Boolean
    ): au.com.mitenor.aglenergydev.view.paymentassistance.PaymentAssistanceContract.Presenter {
        // Every argument is positional. accountNumber and contractNumber are both Strings, and
        // hasBill and hasBillSmoothing are both Booleans, so swapping either pair here would still
        // compile but give the presenter the wrong values.
        return PaymentAssistancePresenter(
            accountNumber,
            contractNumber,
            hasBill,
            hasBillSmoothing,
            providePaymentAssistanceFacade(),
            singletonInjector.provideErrorLogger(),
            singletonInjector.provideAnalytics()
        )
    }

    /**
     * payableAmount is a Double and dueDate may be null. Neither is checked here, so a zero or
     * negative amount reaches the presenter unchanged.
     */
    fun providePaymentPresenter(
        contractId: String,
        resourceType: ResourceType,
        payableAmount: Double,
        dueDate: LocalDate?
    ): PaymentContract.Presenter {
        // Positional order is payment repository, error logger, analytics, then the four view
        // inputs. The payment repository is used directly, with no facade.
        return PaymentPresenter(
            singletonInjector.providePaymentRepository(),
            singletonInjector.provideErrorLogger(),
            singletonInjector.provideAnalytics(),
            contractId,
            resourceType,
            payableAmount,
            dueDate
        )
    }

    fun provideQuickTourPresenter(): QuickTourContract.Presenter {
        // Arguments are positional. QuickTourPresenter gets its own new UserPropertiesFacade,
        // separate from the one the splash facade builds, though both sit over the repository from
        // singletonInjector.
        return QuickTourPresenter(singletonInjector.provideErrorLogger(), singletonInjector.provideAnalytics(), provideUserPropertiesFacade(), singletonInjector.provideFeatureRepository())
    }

    /**
     * Internal and wired like the battery usage presenter: a new usage facade, analytics, error
     * logger, contract and cide.
     */
    internal fun provideSelfPoweredDetailsPresenter(contract: EnergyContract, cide: String?): SelfPoweredDetailsContract.Presenter {
        return SelfPoweredDetailsPresenter(
            usageFacade = provideUsageFacade(),
            analytics = singletonInjector.provideAnalytics(),
            errorLogger = singletonInjector.provideErrorLogger(),
            contract = contract,
            cide = cide
        )
    }

    /**
     * Takes no view input but pulls ten dependencies from singletonInjector: the prompt and badge
     * stores, credentials, tokens, notifications, messaging, the token service, the EvdeDex
     * repository, the HTTP cache and analytics.
     */
    fun provideSignOutPresenter(): SignOutContract.Presenter {
        // Every argument is positional, so this list must follow the constructor's parameter order
        // exactly. Adding a dependency means updating both places in the same order.
        return SignOutPresenter(
            singletonInjector.providePromptStore(),
            singletonInjector.provideBadgeStore(),
            singletonInjector.provideCredentialsRepository(),
            singletonInjector.provideTokenRepository(),
            singletonInjector.provideNotificationManager(),
            singletonInjector.provideMessagingRepository(),
            singletonInjector.provideTokenService(),
            singletonInjector.provideEvdeDexRepository(),
            singletonInjector.provideHttpCache(),
            singletonInjector.provideAnalytics()
        )
    }

    /**
     * indexOfMeter becomes indexOfSelectedMeter and howToReadMeter howToReadRegister; this method
     * does not check that the index is within the count.
     */
    fun provideSingleRegisterFromCollectionReadPresenter(
        meter: Meter,
        registerToRead: Meter.Register,
        numberOfMeters: Int,
        indexOfMeter: Int,
        howToReadMeter: WebUrl,
        cide: String?,
        previousRegisterValue: String?
    ): SingleRegisterFromCollectionReadContract.Presenter {
        // Analytics goes first without a name, and the rest follow by name. Of the meter read
        // presenters here, this is the only one built without a facade or an error logger.
        return SingleRegisterFromCollectionReadPresenter(
            singletonInjector.provideAnalytics(),
            meter = meter,
            registerToRead = registerToRead,
            numberOfMeters = numberOfMeters,
            indexOfSelectedMeter = indexOfMeter,
            howToReadRegister = howToReadMeter,
            cide = cide,
            previousRegisterValue = previousRegisterValue
        )
    }

    /**
     * Same wiring as the basic usage presenter.
     */
    fun provideSmartUsagePresenter(contract: EnergyContract, cide: String?): SmartUsageContract.Presenter {
        return SmartUsagePresenter(
            contract = contract,
            usageFacade = provideUsageFacade(),
            analytics = singletonInjector.provideAnalytics(),
            errorLogger = singletonInjector.provideErrorLogger(),
            featureRepository = singletonInjector.provideFeatureRepository(),
            serviceHubRepository = singletonInjector.provideServiceHubRepository(),
            cide = cide
        )
    }

    /**
     * Returns the concrete SolarHealthPresenter type rather than a contract interface, so callers
     * depend on the class itself.
     */
    fun provideSolarHealthPresenter(contractNumber: String): SolarHealthPresenter {
        // contractNumber is passed by position and must remain the constructor's first parameter.
        return SolarHealthPresenter(
            contractNumber,
            solarHealthDetailsRepository = singletonInjector.provideSolarHealthDetailsRepository(),
            errorLogger = singletonInjector.provideErrorLogger(),
            analytics = singletonInjector.provideAnalytics()
        )
    }

    /**
     * The return type is fully qualified because SplashContract is imported from the domain
     * package for the facade. deepLink defaults to null.
     */
    fun provideSplashPresenter(deepLink: String? = null): au.com.mitenor.aglenergydev.view.splash.SplashContract.Presenter {
        // The splash facade built here creates its own UserPropertiesFacade. The first four
        // arguments are positional and deepLink is named.
        return SplashPresenter(provideSplashFacade(), singletonInjector.provideFeatureRepository(), singletonInjector.provideErrorLogger(), singletonInjector.provideAnalytics(), deepLink = deepLink)
    }

    fun provideSubmittableSingleRegisterReadPresenter(
        contractId: String,
        cide: String?,
        meterRead: MeterRead
    ): SubmittableSingleRegisterReadContract.Presenter {
        // Same inputs and dependencies as the multi-meter multi-register builder; only the
        // presenter class differs.
        return SubmittableSingleRegisterReadPresenter(
            facade = provideMeterReadFacade(),
            errorLogger = singletonInjector.provideErrorLogger(),
            analytics = singletonInjector.provideAnalytics(),
            contractId = contractId,
            cide = cide,
            meterRead = meterRead
        )
    }

    /**
     * The caller supplies the InAppUpdateManager, while provideInAppUpdateFacade builds a fresh
     * InAppUpdateFacade for this presenter.
     */
    fun provideTabsPresenter(inAppUpdateManager: InAppUpdateManager): TabsContract.Presenter {
        // Five positional arguments come first, then inAppUpdateManager by name; the positional
        // ones must stay in the constructor's order.
        return TabsPresenter(singletonInjector.provideBadgeStore(), singletonInjector.provideAnalytics(), singletonInjector.provideFeatureRepository(), provideInAppUpdateFacade(), singletonInjector.provideErrorLogger(), inAppUpdateManager = inAppUpdateManager)
    }

    /**
     * property and billId are both nullable, and nothing here requires either one to be present.
     */
    fun provideTelcoBillDetailsPresenter(
        property: BillDetailsProperty.Telecommunications?,
        billId: String?,
        cide: String?
    ): TelcoBillDetailsContract.Presenter {
        // property is passed to the presenter as billDetails; billId and cide keep their names.
        return TelcoBillDetailsPresenter(
            billFacade = provideBillFacade(),
            errorLogger = singletonInjector.provideErrorLogger(),
            analytics = singletonInjector.provideAnalytics(),
            billDetails = property,
            billId = billId,
            cide = cide
        )
    }

    /**
     * Both inputs are required. The presenter also gets the usage facade, the feature repository
     * and the service hub repository.
     */
    fun provideTelcoServiceHubPresenter(serviceHubUrl: String, serviceType: ServiceType): TelcoServiceHubContract.Presenter {
        return TelcoServiceHubPresenter(
            usageFacade = provideUsageFacade(),
            featureRepository = singletonInjector.provideFeatureRepository(),
            serviceHubRepository = singletonInjector.provideServiceHubRepository(),
            serviceHubUrl = serviceHubUrl,
            serviceType = serviceType,
            analytics = singletonInjector.provideAnalytics()
        )
    }

    fun provideTelcoViewPlanPresenter(telcoViewPlan: TelcoServiceHub.Setting.TelcoViewPlan): TelcoViewPlanContract.Presenter {
        // The TelcoViewPlan setting and analytics are all this presenter needs; both are passed by
        // position.
        return TelcoViewPlanPresenter(telcoViewPlan, singletonInjector.provideAnalytics())
    }

    /**
     * identifier is a plain Int. It is handed on unchecked as the presenter's pastUsagePeriod.
     */
    fun provideUsageBreakdownPresenter(
        identifier: Int,
        contract: EnergyContract,
        periodId: String,
        frequencyId: String,
        isCurrentPeriod: Boolean,
        cide: String?,
        fullBreakdownUrl: String?
    ): UsageBreakdownContract.Presenter {
        // Some names change on the way: identifier becomes pastUsagePeriod, contract becomes
        // meteredContract and cide becomes costInDollars. periodId, frequencyId, isCurrentPeriod
        // and fullBreakdownUrl keep their names.
        return UsageBreakdownPresenter(
            usageFacade = provideUsageFacade(),
            errorLogger = singletonInjector.provideErrorLogger(),
            analytics = singletonInjector.provideAnalytics(),
            pastUsagePeriod = identifier,
            meteredContract = contract,
            periodId = periodId,
            frequencyId = frequencyId,
            isCurrentPeriod = isCurrentPeriod,
            costInDollars = cide,
            fullBreakdownUrl = fullBreakdownUrl,
            featureRepository = singletonInjector.provideFeatureRepository()
        )
    }

    fun provideViewPlanPresenter(contractNumber: String): ViewPlanContract.Presenter {
        // Uses the view plan repository directly, with no facade; contractNumber is the only view
        // input.
        return ViewPlanPresenter(
            viewPlanRepository = singletonInjector.provideViewPlanRepository(),
            analytics = singletonInjector.provideAnalytics(),
            errorLogger = singletonInjector.provideErrorLogger(),
            contractNumber = contractNumber
        )
    }

    fun provideVirtualPowerPlantPresenter(contract: EnergyContract, cide: String?): VirtualPowerPlantContract.Presenter {
        // Same wiring as provideBatteryStateOfChargePresenter: the usage repository is passed
        // directly, not a usage facade.
        return VirtualPowerPlantPresenter(
            usageRepository = singletonInjector.provideUsageRepository(),
            analytics = singletonInjector.provideAnalytics(),
            errorLogger = singletonInjector.provideErrorLogger(),
            contract = contract,
            cide = cide
        )
    }

    /** Dependencies we provide for ourselves
     *  These should not be accessed directly by any client code, but can if multiple components need it
     */
    private fun provideBillFacade(): BillContract.Facade = BillFacade(singletonInjector.provideBillRepository())

    /**
     * Gets the messaging and EvdeDex repositories that MessagingPresenter also receives, plus the
     * config and environment repositories and analytics, all by position.
     */
    private fun provideMessagingFacade(): MessagingContract.Facade {
        return MessagingFacade(singletonInjector.provideConfigRepository(), singletonInjector.provideMessagingRepository(), singletonInjector.provideEvdeDexRepository(), singletonInjector.provideEnvironmentRepository(), singletonInjector.provideAnalytics())
    }
    /**
     * Returns a new MeterReadFacade on every call. It is used by the meter read, multi-meter and
     * submittable single-register presenters.
     */
    private fun provideMeterReadFacade(): MeterReadContract.Facade {
        return MeterReadFacade(singletonInjector.provideMeterReadRepository())
    }
    /**
     * The error logger goes into this facade as well as into the notification preference presenter
     * that uses it.
     */
    private fun provideNotificationPreferenceFacade(): NotificationPreferenceContract.Facade {
        return NotificationPreferenceFacade(singletonInjector.provideNotificationPreferenceRepository(), singletonInjector.provideProductHoldingsRepository(), singletonInjector.provideNotificationManager(), singletonInjector.provideFeatureRepository(), singletonInjector.provideErrorLogger())
    }

    /**
     * Only provideOverviewPresenter uses this. The splash facade is passed the overview repository
     * separately rather than this facade.
     */
    private fun provideOverviewFacade(): OverviewContract.Facade = OverviewFacade(singletonInjector.provideOverviewRepository())

    /**
     * Only providePaymentAssistancePresenter uses this; it wraps the payment assistance
     * repository.
     */
    private fun providePaymentAssistanceFacade(): PaymentAssistanceContract.Facade {
        return PaymentAssistanceFacade(singletonInjector.providePaymentAssistanceRepository())
    }

    /**
     * Public, although it sits among the private builders. The bill list, energy bill details and
     * in-app rating presenters use it, and each gets a new RatingFacade over the rating and
     * feature repositories.
     */
    fun provideRatingFacade(): RatingContract.Facade = RatingFacade(singletonInjector.provideRatingRepository(), singletonInjector.provideFeatureRepository())

    /**
     * Takes thirteen arguments, all positional. provideUserPropertiesFacade runs inside this call,
     * so every splash facade gets its own UserPropertiesFacade.
     */
    private fun provideSplashFacade(): SplashContract.Facade {
        return SplashFacade(singletonInjector.provideConfigRepository(), singletonInjector.provideCredentialsRepository(), singletonInjector.provideTokenRepository(), singletonInjector.provideFeatureRepository(), provideUserPropertiesFacade(), singletonInjector.provideOverviewRepository(), singletonInjector.provideRatingRepository(), singletonInjector.provideUsageRepository(), singletonInjector.provideNotificationManager(), singletonInjector.provideTokenService(), singletonInjector.provideAnalytics(), singletonInjector.provideHttpCache(), singletonInjector.provideCookieManager())
    }

    /**
     * Most usage-related presenter builders call this, and each call wraps the usage repository in
     * a new UsageFacade. The state of charge and virtual power plant presenters take the
     * repository itself instead.
     */
    private fun provideUsageFacade(): UsageContract.Facade = UsageFacade(singletonInjector.provideUsageRepository())

    /**
     * Called by provideQuickTourPresenter and provideSplashFacade. The feature repository is
     * passed in alongside the user properties repository.
     */
    private fun provideUserPropertiesFacade(): UserPropertiesContract.Facade = UserPropertiesFacade(singletonInjector.provideUserPropertiesRepository(), singletonInjector.provideFeatureRepository())

    /**
     * Returns a TokenFacade built over the credentials and web token repositories. Only
     * provideExternalWebPresenter uses it.
     */
    private fun provideWebTokenFacade(): TokenContract.Facade {
        return TokenFacade(singletonInjector.provideCredentialsRepository(), singletonInjector.provideWebTokenRepository())
    }

    /**
     * account may be null; screenTitle and screenAppearedAnalytics are required.
     */
    fun provideAccountPresenter(
        screenTitle: String,
        account: List<AccountSection>?,
        screenAppearedAnalytics: String
    ): AccountContract.Presenter {
        // The caller's account sections go in as account. The presenter also gets the account
        // repository and the badge store from singletonInjector.
        return AccountPresenter(
            accountRepository = singletonInjector.provideAccountRepository(),
            badgeStore = singletonInjector.provideBadgeStore(),
            errorLogger = singletonInjector.provideErrorLogger(),
            analytics = singletonInjector.provideAnalytics(),
            screenTitle = screenTitle,
            account = account,
            screenAppearedAnalytics = screenAppearedAnalytics
        )
    }
}
