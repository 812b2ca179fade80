/*
 * Tests UsageBreakdownPresenter against hand-made fakes: a reflective proxy for each collaborator
 * records what the presenter asks for, and RecordingView turns each view callback into one string,
 * so a test can assert the exact order of loading, drawing, errors and navigation. The fields the
 * fakes share (the stored unit, the next response, the feature flags) can be changed between
 * calls, because every fake reads them at the moment it is called. Rx io and main-thread work runs
 * on the test thread, so assertions can follow onAttach directly.
 */
package au.com.mitenor.aglenergydev.view.usage.smart.breakdown

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.entity.data.Feature
import au.com.mitenor.aglenergydev.data.repository.FeatureRepository
import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.data.usage.model.PreferredMeasurementUnit
import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.domain.usage.UsageContract
import au.com.mitenor.aglenergydev.monitoring.Monitoring
import au.com.mitenor.aglenergydev.util.ErrorLogger
import au.com.mitenor.aglenergydev.view.usage.smart.breakdown.model.PeriodType
import io.reactivex.Single
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import java.lang.reflect.Proxy

class UsageBreakdownPresenterTest {

    private val contract = EnergyContract(
        "contract-1", "1 Main St", ResourceType.Electricity(), EnergyContract.MeterType.SMART
    )
    private val breakdown = UsageBreakdown.Smart(UsageBreakdown.Smart.Granularity.DAILY, emptyList())

    /**
     * Backs getPreferredMeasurementUnit and setPreferredMeasurementUnit, so a test can change the
     * unit as another screen would.
     */
    private var storedUnit = PreferredMeasurementUnit.QUANTITY
    /**
     * What every breakdown request returns; swapping it between calls gives a failure and then a
     * success.
     */
    private var response: Single<UsageBreakdown> = Single.just(breakdown)
    private val requests = mutableListOf<String>()
    private val features = mutableSetOf<Feature>()
    private val tracked = mutableListOf<AnalyticsData>()
    private val logged = mutableListOf<Throwable>()
    private val view = RecordingView()

    @Before
    fun setUp() {
        // These handlers are set for each test and reset in tearDown, so they don't stay in place
        // for other test classes.
        RxAndroidPlugins.setInitMainThreadSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        RxAndroidPlugins.reset()
        RxJavaPlugins.reset()
    }

    @Test
    fun `a previous period is looked up by contract, period and frequency and its screen tracked once`() {
        val presenter = presenter(fullBreakdownUrl = null)

        presenter.onAttach(view)

        // The facade fake builds this string from the contract id, periodId and frequencyId that
        // the presenter passed.
        assertEquals(listOf("breakdown contract-1 period-1 daily"), requests)
        assertEquals(
            listOf("loading", "breakdown $breakdown PREVIOUS Electricity QUANTITY"),
            view.calls
        )
        // The screen name ends with 3, the pastUsagePeriod given, and carries upper-case DAILY
        // although the frequency passed is daily; cide holds costInDollars.
        assertEquals(
            listOf(
                AnalyticsData(
                    AnalyticsKind.STATE,
                    "app:usage:electricity:previous-DAILY-breakdown-3",
                    mapOf("cide" to "cide-1")
                )
            ),
            tracked
        )
    }

    @Test
    fun `coming back redraws in a unit changed elsewhere and tracks the screen again without reloading`() {
        val presenter = presenter()
        presenter.onAttach(view)
        // After detaching, the stored unit changes. The reattach shows no loading and makes no
        // second request, so the presenter keeps the loaded breakdown but reads the unit again.
        presenter.onDetach()
        view.calls.clear()
        storedUnit = PreferredMeasurementUnit.AMOUNT

        presenter.onAttach(view)

        assertEquals(listOf("breakdown $breakdown PREVIOUS Electricity AMOUNT"), view.calls)
        assertEquals(2, tracked.size)
        assertEquals(1, requests.size)
    }

    @Test
    fun `a full breakdown URL is loaded instead of the contract lookup`() {
        // With a URL, the facade's getUsageBreakdownUrlPassed is called instead of
        // getUsageBreakdown.
        presenter(fullBreakdownUrl = "https://usage/breakdown").onAttach(view)

        assertEquals(listOf("url https://usage/breakdown"), requests)
    }

    @Test
    fun `a failed load is logged and shown for the period type, and a retry loads again`() {
        val failure = IllegalStateException("breakdown down")
        response = Single.error(failure)
        val presenter = presenter(isCurrentPeriod = true)

        presenter.onAttach(view)
        // The facade reads response at call time, so the retry gets the success.
        response = Single.just(breakdown)
        presenter.onRetry()

        // Only the failure reaches Monitoring; CURRENT in the error comes from isCurrentPeriod
        // being true.
        assertEquals(listOf<Throwable>(failure), logged)
        assertEquals(
            listOf(
                "loading",
                "error CURRENT $failure",
                "loading",
                "breakdown $breakdown CURRENT Electricity QUANTITY"
            ),
            view.calls
        )
        assertEquals(2, requests.size)
    }

    @Test
    fun `an entry opens a deeper breakdown only when it names its period and frequency`() {
        val presenter = presenter()
        presenter.onAttach(view)
        view.calls.clear()

        presenter.onItemSelected(entry(periodId = null, frequencyId = "hourly", usageUrl = null))
        presenter.onItemSelected(entry(periodId = "day-1", frequencyId = null, usageUrl = null))
        presenter.onItemSelected(entry(periodId = "day-1", frequencyId = "hourly", usageUrl = null))

        // Only the third entry names both its period and its frequency; 3 is the pastUsagePeriod
        // given and cide-1 the costInDollars.
        assertEquals(listOf("navigate 3 contract-1 day-1 PREVIOUS cide-1"), view.calls)
    }

    @Test
    fun `with the service hub on an entry also needs its usage URL`() {
        features += Feature.ENABLE_SERVICE_HUB
        val presenter = presenter()
        presenter.onAttach(view)
        view.calls.clear()

        // Without a usage URL this entry is ignored, even though it names a period and a
        // frequency.
        presenter.onItemSelected(entry(periodId = "day-1", frequencyId = "hourly", usageUrl = null))
        presenter.onItemSelected(entry(periodId = "day-2", frequencyId = "hourly", usageUrl = "https://usage/day-2"))

        assertEquals(listOf("navigate 3 contract-1 day-2 PREVIOUS cide-1"), view.calls)
    }

    @Test
    fun `a chosen unit is stored, redraws the breakdown, is tracked and is used for the focused entry`() {
        val presenter = presenter()
        presenter.onAttach(view)
        view.calls.clear()
        tracked.clear()
        val focused = entry(periodId = null, frequencyId = null, usageUrl = null)

        // tracked was cleared above, so the single event checked below comes from the unit choice:
        // AMOUNT is tracked under a name ending in cost, and focusing an entry tracks nothing.
        presenter.onPreferredMeasurementUnitSelected(PreferredMeasurementUnit.AMOUNT)
        presenter.onItemFocused(focused)

        assertEquals(PreferredMeasurementUnit.AMOUNT, storedUnit)
        assertEquals(
            listOf("breakdown $breakdown PREVIOUS Electricity AMOUNT", "entry $focused AMOUNT"),
            view.calls
        )
        assertEquals(
            listOf(AnalyticsData(AnalyticsKind.ACTION, "cta.usage_electricity-previous-DAILY-breakdown-cost")),
            tracked
        )
    }

    private fun presenter(
        isCurrentPeriod: Boolean = false,
        fullBreakdownUrl: String? = null
    ) = UsageBreakdownPresenter(
        usageFacade = facade(),
        errorLogger = ErrorLogger(fake<Monitoring> { _, args -> logged.add(args[0] as Throwable) }, analytics()),
        analytics = analytics(),
        pastUsagePeriod = 3,
        meteredContract = contract,
        periodId = "period-1",
        frequencyId = "daily",
        isCurrentPeriod = isCurrentPeriod,
        costInDollars = "cide-1",
        fullBreakdownUrl = fullBreakdownUrl,
        featureRepository = fake<FeatureRepository> { name, _ ->
            if (name == "getEnabled") features.toSet() else null
        }
    )

    /**
     * Any facade method not listed throws, so an unexpected call fails the test.
     */
    private fun facade() = fake<UsageContract.Facade> { name, args ->
        when (name) {
            "getUsageBreakdown" -> {
                requests += "breakdown ${(args[0] as EnergyContract).id} ${args[1]} ${args[2]}"
                response
            }
            "getUsageBreakdownUrlPassed" -> {
                requests += "url ${args[0]}"
                response
            }
            "getPreferredMeasurementUnit" -> storedUnit
            "setPreferredMeasurementUnit" -> storedUnit = args[0] as PreferredMeasurementUnit
            else -> throw UnsupportedOperationException(name)
        }
    }

    /**
     * Every method returns null; each call to analytics() makes a new proxy, and all of them write
     * into tracked.
     */
    private fun analytics() = fake<Analytics> { name, args ->
        if (name == "track") tracked += args[0] as AnalyticsData
        null
    }

    /**
     * Date and consumption are fixed; the three varied values go to Entry positionally, in the
     * order frequencyId, usageUrl, periodId.
     */
    private fun entry(periodId: String?, frequencyId: String?, usageUrl: String?) =
        UsageBreakdown.Smart.Section.Entry(
            ZonedDateTime.of(2024, 3, 1, 0, 0, 0, 0, ZoneOffset.UTC),
            UsageBreakdown.Smart.Section.Consumption.None,
            null,
            frequencyId,
            usageUrl,
            periodId
        )

    /**
     * java.lang.reflect.Proxy implements interface T by routing each call to answer, with its
     * method name and arguments (an empty list when there are none). T must be an interface.
     * toString, equals and hashCode are routed to answer too, so they get whatever it returns for
     * those names.
     */
    private inline fun <reified T> fake(crossinline answer: (String, List<Any?>) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            answer(method.name, args?.toList().orEmpty())
        } as T

    private class RecordingView : UsageBreakdownContract.View {
        val calls = mutableListOf<String>()

        override fun showBreakdown(
            breakdown: UsageBreakdown.Smart,
            periodType: PeriodType,
            resourceType: ResourceType,
            preferredMeasurementUnit: PreferredMeasurementUnit
        ) {
            calls += "breakdown $breakdown $periodType $resourceType $preferredMeasurementUnit"
        }

        override fun showEntry(
            entry: UsageBreakdown.Smart.Section.Entry?,
            preferredMeasurementUnit: PreferredMeasurementUnit
        ) {
            calls += "entry $entry $preferredMeasurementUnit"
        }

        override fun showLoading() {
            calls += "loading"
        }

        override fun showError(periodType: PeriodType, cause: Throwable) {
            calls += "error $periodType $cause"
        }

        override fun navigateToBreakdown(
            electricityUsageSectionsIdentifier: Int,
            energyContract: EnergyContract,
            electricityUsage: UsageBreakdown.Smart.Section.Entry,
            periodType: PeriodType,
            clientId: String?
        ) {
            // Records the chosen entry by its periodId, beside the identifier, contract, period
            // type and client id passed.
            calls += "navigate $electricityUsageSectionsIdentifier ${energyContract.id} " +
                "${electricityUsage.periodId} $periodType $clientId"
        }
    }
}
