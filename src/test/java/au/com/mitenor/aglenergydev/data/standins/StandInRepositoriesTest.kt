package au.com.mitenor.aglenergydev.data.standins

import android.net.Uri
import au.com.mitenor.aglenergydev.data.billing.model.Bill
import au.com.mitenor.aglenergydev.data.billing.model.BillingDetailsProperty
import au.com.mitenor.aglenergydev.data.deeplink.model.Deeplink
import au.com.mitenor.aglenergydev.data.entity.data.Feature
import au.com.mitenor.aglenergydev.data.meterread.model.MeterReadSubmission
import au.com.mitenor.aglenergydev.data.notificationpreference.model.PreferenceType
import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown
import au.com.mitenor.aglenergydev.data.usage.model.UsageSummary
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.ConscryptMode
import standins.StandIns

/**
 * Each repository group read (and, for PUT and POST, written) through the app's own clients against the
 * stand-ins' sample customer: account 2100000001 (electricity 9100000001 with solar and battery, gas
 * 9100000002), telco account 3100000001 (mobile 0412345678, NBN N-2000-0001).
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class StandInRepositoriesTest {

    /**
     * JUnit makes a new instance per test, so each test signs in again and gets its own injector.
     * The backend in `running` is the same one for every test in the class.
     */
    private val session = StandInSession()
    /**
     * Kept for the id token that the web token check passes.
     */
    private val credentials = session.signIn()
    private val injector = session.injector
    /**
     * An electricity contract with both solar and battery on a smart meter, used by the battery
     * usage reads.
     */
    private val battery = EnergyContract("9100000001", "1 Sample Street", ResourceType.Electricity(isSolar = true, isBattery = true), EnergyContract.MeterType.SMART)

    @Test
    fun `billing reads the v3 list, each kind of bill detail and payment assistance`() {
        val features = injector.provideFeatureRepository()
        // The v3 billing flag is enabled on the feature repository before bills are read, so the
        // list request runs with it on. Three bills are expected back.
        features.enabled = features.enabled + Feature.BILLING_ENABLE_V3
        assertEquals(3, injector.provideBillRepository().getAll().value().size)
        val energy = injector.provideBillRepository().get("E-1002", Bill.BillType.ENERGY).blockingGet()
        val telco = injector.provideBillRepository().get("T-3001", Bill.BillType.TELECOMMUNICATIONS).blockingGet()
        // Only the contract or account number needs checking, so the bill's `toString` is searched
        // for it.
        assertTrue(energy.toString(), "9100000001" in energy.toString())
        assertTrue(telco.toString(), "3100000001" in telco.toString())
        val energyContract = (energy as BillingDetailsProperty.Energy).contract
        // The energy PDF is requested with its contract number, and the telco PDF with null in
        // that place and only the account's bill.
        val pdfs = listOf(
            injector.provideBillRepository().getPdf(energyContract.contractNumber, energyContract.bill),
            injector.provideBillRepository().getPdf(null, (telco as BillingDetailsProperty.Telecommunications).account.bill)
        ).map { it.blockingGet() }
        assertTrue(pdfs.toString(), "energy-P-500102-" in pdfs[0] && "-T-3001-" in pdfs[1])
        // Each returned value is a URI whose last path segment names a file under the cache's
        // "app" folder. Every such file must begin with the PDF header "%PDF".
        assertTrue(pdfs.all { File(RuntimeEnvironment.getApplication().cacheDir, "app/" + Uri.parse(it).lastPathSegment).readText().startsWith("%PDF") })
        // Payment assistance is read for the energy account and its gas contract.
        val assistance = injector.providePaymentAssistanceRepository().get("2100000001", "9100000002").value()
        assertTrue(assistance.toString(), "32.05" in assistance.toString())
    }

    @Test
    fun `account, help centre, sales, product holdings, offers and messaging`() {
        val account = injector.provideAccountRepository().get().value()
        // The sample customer has two accounts, the energy one and then the telco one, in that
        // order.
        assertEquals(listOf("2100000001", "3100000001"), account.accounts!!.map { it.accountNumber })
        val help = injector.provideHelpCentreRepository().get().value()
        assertEquals(3, help.helpfulResources.size)
        assertEquals(3, injector.provideSalesRepository().getInAppSales().value().size)
        assertEquals(2, injector.provideProductHoldingsRepository().get().blockingGet().size)
        val offers = injector.provideOfferRepository()
        // The first emission of both offer flows must be non-null.
        assertTrue(runBlocking { offers.get().first() } != null)
        assertTrue(runBlocking { offers.all.first() } != null)
        runBlocking { offers.trackOffer("I-1", "O-100", "inbound").first() }
        // Tracking an offer should leave its offer id in the last event the backend recorded.
        assertEquals("O-100", running.backend.offerEvents.last()["offerId"])
        val messaging = injector.provideMessagingRepository()
        assertEquals("90000001", runBlocking { messaging.get("account").first() }.brandId)
        assertTrue(runBlocking { messaging.token.first() }.isNotEmpty())
        // A web token exchanged for the signed-in id token must carry a non-empty bearer.
        assertTrue(runBlocking { injector.provideWebTokenRepository().get(credentials.idToken!!).first() }.bearer!!.isNotEmpty())
    }

    @Test
    fun `service hubs, view plan and mobile usage`() {
        val hubs = injector.provideServiceHubRepository()
        val energy = hubs.getServiceHub("9100000002").value()
        // The gas contract's service hub gives a meter read link ending in its own contract
        // number.
        assertTrue(energy.ssmr!!.endsWith("v2/meterread/9100000002"))
        // The NBN hub is read only to show the call completes.
        hubs.getTelcoServiceHub("https://api.platform.example/mobile/bff/api/servicehub/telco/N-2000-0001").value()
        val mobile = hubs.getTelcoServiceHub("https://api.platform.example/mobile/bff/api/servicehub/telco/0412345678").value()
        assertTrue(mobile.toString(), "0412345678" in mobile.toString())
        assertEquals("Solar Savers", injector.provideViewPlanRepository().getViewPlan("9100000001").value().productName)
        val usage = injector.provideUsageRepository().getMobileUsageUrlPassed("https://api.platform.example/mobile/bff/api/v2/usage/telco/services/0412345678").value()
        assertTrue(usage.toString(), "20.0" in usage.toString())
        // Mobile usage fetched by full URL and by service number must be equal.
        assertEquals(usage, injector.provideUsageRepository().getMobileUsage("0412345678").value())
    }

    @Test
    fun `battery and solar reads`() {
        // The battery readings carry their time zone.
        assertEquals("Australia/Sydney", injector.provideBatteryRepository().getReadings("9100000001").blockingGet().timeZone.id)
        injector.provideSolarHealthDetailsRepository().getSolarHealthDetails("9100000001").value()
        val usage = injector.provideUsageRepository()
        val summary = usage.getEnergyUsage(battery).value()
        assertTrue(summary.toString(), "Tesla" in summary.toString())
        // The following reads have no assertions and pass as long as each call returns without
        // throwing.
        usage.getSelfPoweredDetails("9100000001", "today").blockingGet()
        usage.getSavingsDetails("9100000001", "thisWeek").value()
        usage.getVirtualPowerPlant("9100000001").value()
        usage.getBatteryStateOfChargeDetails("9100000001").value()
        usage.getGranularUsage(battery, "today", null, null).value()
    }

    @Test
    fun `smart and basic usage periods and breakdowns`() {
        val usage = injector.provideUsageRepository()
        // A smart, solar-only electricity contract and a basic-meter gas contract, on the same
        // address.
        val smart = EnergyContract("9100000001", "1 Sample Street", ResourceType.Electricity(isSolar = true), EnergyContract.MeterType.SMART)
        val gas = EnergyContract("9100000002", "1 Sample Street", ResourceType.Gas, EnergyContract.MeterType.BASIC)
        usage.getPeriod(smart, "P-2024-04").value()
        usage.getUsageBreakdown(smart, "P-2024-04", "hourly").blockingGet()
        // With a null frequency this returns the daily breakdown, whose entries carry links to
        // finer breakdowns.
        usage.getUsageBreakdown(smart, "P-2024-04", null).blockingGet()
        usage.getBasicUsageBreakdown(gas, "G-P-2024-02").value()
        // The usage links of the service hubs, as the usage screens opened from a hub follow them.
        val hubs = injector.provideServiceHubRepository()
        // The smart contract's hub usage link gives two past periods, and the gas contract's link
        // gives one basic past period.
        assertEquals(2, (usage.getUsageSummary(hubs.getServiceHub("9100000001").value().usage, smart).value() as UsageSummary.Smart).pastPeriods.size)
        val basic = usage.getUsageSummary(hubs.getServiceHub("9100000002").value().usage, gas).value() as UsageSummary.Basic
        assertEquals(1, basic.pastPeriods.size)
        // The links the app follows as they come (DynamicUrlInterceptor leaves them alone): a daily entry's own
        // breakdown link, opened by UsageBreakdownPresenter, and a past basic period's historicalReads, opened by
        // BasicUsageBreakdownPresenter from the past usage screen.
        val daily = usage.getUsageBreakdown(smart, "P-2024-04", null).blockingGet() as UsageBreakdown.Smart
        // Exactly one daily entry has its own usage URL. It must also carry period and frequency
        // ids.
        val entry = daily.sections.flatMap { it.items }.single { it.usageUrl != null }
        assertTrue(entry.toString(), entry.periodId != null && entry.frequencyId != null)
        // Following that entry's link gives an hourly breakdown.
        assertEquals(UsageBreakdown.Smart.Granularity.HOURLY, (usage.getUsageBreakdownUrlPassed(entry.usageUrl!!).blockingGet() as UsageBreakdown.Smart).granularity)
        val past = usage.getBasicUsageBreakdownUrlPassed(basic.pastPeriods.single().historicalReads!!, false).value()
        // The past period's historicalReads link must give the same breakdown as asking for period
        // G-P-2024-02 by contract.
        assertEquals(usage.getBasicUsageBreakdown(gas, "G-P-2024-02").value(), past)
    }

    @Test
    fun `a meter read is submitted and read back`() {
        val meterReads = injector.provideMeterReadRepository()
        // The earlier read for the gas contract shows 4512.
        val before = meterReads.get("9100000002").value()
        assertTrue(before.toString(), "4512" in before.toString())
        // Submits 4612 for register 001 of meter GM-778899.
        val overview = meterReads.set(
            "9100000002",
            MeterReadSubmission(listOf(MeterReadSubmission.Meter("GM-778899", listOf(MeterReadSubmission.Meter.Register("001", "4612")))))
        ).value()
        // The 100.0 returned is the gap between the new 4612 and the earlier 4512.
        assertEquals(100.0, overview.usage.quantity, 0.001)
        // Reading again must show the new value.
        assertTrue("4612" in meterReads.get("9100000002").value().toString())
    }

    @Test
    fun `a payment answers with a receipt computed from the request`() {
        val payments = injector.providePaymentRepository()
        assertTrue(payments.get("9100000001").blockingGet().paymentMethods.isNotEmpty())
        // Pays 50.0 with the card method. The receipt number starts with the card type and
        // contract number.
        val receipt = payments.pay("9100000001", "PM-VISA-1", 50.0).blockingGet()
        assertTrue(receipt.receiptNumber, receipt.receiptNumber.startsWith("VISA-9100000001-"))
        // The backend records the payment under its receipt number, with the amount from the
        // request.
        assertEquals(50.0, running.backend.payments.getValue(receipt.receiptNumber)["amount"])
    }

    @Test
    fun `notification preferences are put and read back, and the device registers and deregisters`() {
        val preferences = injector.provideNotificationPreferenceRepository()
        // SSMR notifications start enabled. Putting false must read back as false.
        assertTrue(preferences.get().blockingGet().isSsmrEnabled)
        preferences.put(PreferenceType.SSMR, false).blockingAwait()
        assertEquals(false, preferences.get().blockingGet().isSsmrEnabled)

        val tokens = injector.provideTokenRepository()
        runBlocking { tokens.set("push-token-1").first() }
        // Setting a push token creates exactly one registration holding it, and deleting removes
        // every registration.
        assertEquals("push-token-1", running.backend.registrations.values.single()["pushtoken"])
        runBlocking { tokens.delete().first() }
        assertTrue(running.backend.registrations.isEmpty())
    }

    @Test
    fun `deep links resolve through the backend`() {
        val link = injector.provideDeeplinkRepository().get("https://www.platform.example/app/bill/E-1002").blockingGet()
        // The bill deep link resolves to bill details for E-1002.
        assertEquals("E-1002", (link as Deeplink.BillDetails).billIdentifier)
    }

    @Test
    fun `widget contracts and each contract's bill snapshot`() {
        val widgets = injector.provideWidgetContractRepository()
        val contracts = widgets.getContracts().value().contracts
        // The widget contracts come in contract number order. Following the first one's
        // `billSnapshot` link gives that contract's snapshot.
        assertEquals(listOf("9100000001", "9100000002"), contracts.map { it.contractNumber })
        assertEquals("9100000001", widgets.getBillSnapshot(contracts.first().billSnapshot).value().contractNumber)
    }

    companion object {
        lateinit var running: StandIns.Running

        @BeforeClass @JvmStatic
        fun start() { running = StandIns.start() }

        @AfterClass @JvmStatic
        fun stop() = running.stop()
    }
}
