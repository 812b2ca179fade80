/*
 * Drives the app through a Device: it signs in, taps by visible text, and checks the text shown
 * and the intents collected in started, for the bill lists, bill details with their PDF, and
 * payments. The rules section then calls the mappers and presenters directly. BillSectionMapper
 * and BillSectionMapperV3 turn bill models into sections, which actions reduces to their labels.
 * EnergyBillDetailsPresenter and PaymentPresenter get views from recording, which logs each call
 * as "name [arguments]" into a list the assertions compare, while collaborators a test never reads
 * come from fake. Presenter tests run inside withRxOnTrampoline, so their Rx work has finished
 * before the recorded calls are checked.
 */
package au.com.mitenor.aglenergydev.view.billing

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.data.billing.model.Contract
import au.com.mitenor.aglenergydev.data.billing.model.InstalmentPlan
import au.com.mitenor.aglenergydev.data.billing.model.PaymentStatus
import au.com.mitenor.aglenergydev.data.billing.model.response.OutstandingBill
import au.com.mitenor.aglenergydev.data.payment.PaymentContract as PaymentDataContract
import au.com.mitenor.aglenergydev.data.payment.model.PaymentInfo
import au.com.mitenor.aglenergydev.data.payment.model.PaymentInfo.PaymentMethod
import au.com.mitenor.aglenergydev.data.payment.model.PaymentReceipt
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.billing.BillContract
import au.com.mitenor.aglenergydev.domain.billing.model.Bill
import au.com.mitenor.aglenergydev.domain.billing.model.BillDetailsProperty
import au.com.mitenor.aglenergydev.domain.billing.model.BillListProperty
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.domain.rating.RatingContract
import au.com.mitenor.aglenergydev.monitoring.Monitoring
import au.com.mitenor.aglenergydev.start.Device
import au.com.mitenor.aglenergydev.util.ErrorLogger
import au.com.mitenor.aglenergydev.view.billing.billingdetails.EnergyBillDetailsContract
import au.com.mitenor.aglenergydev.view.billing.billingdetails.EnergyBillDetailsPresenter
import au.com.mitenor.aglenergydev.view.billing.model.BillSection
import au.com.mitenor.aglenergydev.view.billing.model.BillSectionMapper
import au.com.mitenor.aglenergydev.view.billing.model.BillSectionMapperV3
import au.com.mitenor.aglenergydev.view.payment.PaymentContract
import au.com.mitenor.aglenergydev.view.payment.PaymentPresenter
import io.reactivex.Single
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import org.threeten.bp.LocalDate

/** The billing jobs from the launcher (bill lists, details and PDF, payments), then the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text laid out as the start command shows it
@Config(qualifiers = Device.SCREEN)
class BillingJobsTest {

    // ---- jobs

    @Test
    fun `the v3 bill list shows the energy and telco bills, and the energy past bills open`() = Device().use { device ->
        device.signIn()
        device.tap("Billing")
        // Each expected text is also the assertion message, so a failure names the text that is
        // missing.
        listOf("Electricity bill", "Gas bill", "Overdue", "nbn™ and mobile", "Telco").forEach { assertTrue(it, device.shows(it)) }
        // Two past-bills rows, telco's then energy's; each row is found by its container and its title.
        device.tap("Past bills#3")
        device.tap("Electricity bill")
        // The expected total differs from the one the details test sees after tapping the same
        // title from the list, which shows the row opened here is a past bill.
        assertTrue(device.shows("$212.35 total"))
    }

    @Test
    fun `the older bill list shows the same bills, and the telco past bills open`() = Device().use {
        // Switched off before any other step; with "BillingEnableV3" off, the same Billing tab is
        // expected to show the older list.
        it.standIns.backend.featuresOff = setOf("BillingEnableV3")
        it.signIn()
        it.tap("Billing")
        listOf("Electricity bill", "Gas bill", "Overdue", "nbn™ and mobile").forEach { text -> assertTrue(text, it.shows(text)) }
        it.tap("Past bills#3")
        it.tap("nbn™ and mobile")
        // describe() is the failure message. The opened telco bill is expected to read without the
        // ™ that the tapped row carries.
        assertTrue(it.describe(), it.shows("nbn and mobile bill"))
    }

    @Test
    fun `bill details download the PDF - without a viewer the app says so, with one it hands the file over`() = Device().use { device ->
        device.signIn()
        device.tap("Billing")
        device.tap("Electricity bill")
        // Confirms the details screen is open before the launched intents are cleared.
        assertTrue(device.shows("$184.60 total"))
        // Clearing here keeps launches from earlier steps out of the isEmpty check below.
        device.started.clear()
        device.tap("View bill PDF")
        // With no activity registered for PDFs, the expected outcome is this message and no launch
        // at all.
        assertTrue(device.shows("No app was found to open this PDF. Install a PDF viewer and try again."))
        assertTrue(device.started.isEmpty())
        device.back()

        // The package and class names only need to agree between these two calls. The filter's
        // ACTION_VIEW, DEFAULT category and application/pdf type let Robolectric resolve a PDF
        // view intent to this activity; an implicit startActivity adds CATEGORY_DEFAULT, so the
        // filter must have it.
        val viewer = ComponentName("com.example.pdf", "Viewer")
        shadowOf(device.app.packageManager).addActivityIfNotPresent(viewer)
        shadowOf(device.app.packageManager).addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataType("application/pdf")
        })
        device.tap("nbn™ and mobile")
        assertTrue(device.shows("Account number 3100000001"))
        // Cleared again so single() below sees only the launch from this PDF tap.
        device.started.clear()
        device.tap("View bill PDF")
        // single() fails if the tap launched nothing or more than one activity.
        val intent = device.started.single()
        assertEquals(Intent.ACTION_VIEW to "application/pdf", intent.action to intent.type)
        // A content URI with a read grant is what lets another app read a file kept in this app's
        // private cache.
        assertEquals("content", intent.data!!.scheme)
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // The shared file is the download kept in the app's cache.
        val file = device.app.cacheDir.walk().single { it.name == intent.data!!.lastPathSegment }
        // ISO-8859-1 maps every byte to one character, so the binary parts of the PDF decode
        // without error. "%PDF" is the header every PDF starts with, and the bill id ties the file
        // to the bill that was open.
        assertTrue(file.readText(Charsets.ISO_8859_1).let { it.startsWith("%PDF") && it.contains("Bill T-3002") })
    }

    @Test
    fun `a payment with a saved card gives a receipt, then the rating prompt, pay online opens the web page, assistance opens`() {
        // A returning customer: the prompt asks only after more than three signed-in launches.
        RuntimeEnvironment.getApplication().getSharedPreferences("RatingRepository", Context.MODE_PRIVATE)
            .edit().putInt("AuthenticatedAppLaunchCount", 3).commit()
        // The Device is created only after the count is committed; commit writes synchronously, so
        // the stored value is already in place.
        Device().use { device ->
            device.signIn()
            device.tap("Billing")
            device.tap("Electricity bill")
            device.tap("Make a payment")
            device.tap("Pay now")
            // Both texts must show at once, and describe() explains a failure.
            assertTrue(device.describe(), device.shows("Thank you") && device.shows("$184.60 paid"))
            // keys.single() requires exactly one recorded payment, so a second Pay now would fail
            // here.
            val receipt = device.standIns.backend.payments.keys.single()
            assertTrue(receipt, device.shows(receipt) && receipt.startsWith("VISA-9100000001-"))
            // The stored amount is read as a Number so an integer or a double both compare. The
            // 0.0 delta demands exactly 184.6, the total the details screen showed.
            assertEquals(184.6, (device.standIns.backend.payments.getValue(receipt)["amount"] as Number).toDouble(), 0.0)
            device.tap("Close")
            // The prompt is expected as soon as the receipt closes, given the count stored before
            // launch.
            assertTrue(device.shows("Enjoying the app?"))
            device.tap("Not now")

            device.tap("Make a payment")
            device.tap("Payment method 2 of 3")
            // Cleared after choosing the method, so single() below sees only the launch from Pay
            // online.
            device.started.clear()
            device.tap("Pay online")
            // dataString!! fails if the launch carries no data; startsWith allows anything after
            // the expected prefix.
            assertTrue(device.started.single().dataString!!.startsWith("https://www.platform.example/pay/9100000001"))
            device.back()
            device.tap("Payment assistance")
            assertTrue(device.shows("Payment extension"))
        }
    }

    // ---- rules

    private val resources get() = RuntimeEnvironment.getApplication().resources
    /**
     * Builds a LocalDate for the given day of the month and year fixed in the lambda; a day past
     * that month's end makes LocalDate.of throw.
     */
    private val may = { day: Int -> LocalDate.of(2024, 5, day) }

    /**
     * One account, T1, with one bill per pair in the given order, each for 110.0 between may(5)
     * and may(26). pastBillsSuccessful passes through to arePastBillsSuccessful, and the test
     * below expects null and false to give different past-bills rows.
     */
    private fun telco(vararg bills: Pair<String, PaymentStatus.Telecommunications>, pastBillsSuccessful: Boolean?) =
        BillListProperty.Telecommunications.Success(
            accounts = listOf(
                BillListProperty.Telecommunications.Success.Account.TelcoAccount(
                    accountNumber = "T1", hasMultipleServices = false, payableAmount = 110.0, paymentUrl = WebUrl.Simple("https://x/pay"),
                    carriedForwardCharges = 0.0, hasCarriedForwardCharges = false, hasDirectDebit = false, impediment = null,
                    hasMobile = true, hasBroadBand = false, hasHomePhone = false,
                    bills = bills.map { (id, status) -> Bill.Telecommunications("telco", id, 110.0, may(5), may(26), paymentStatus = status) }
                )
            ),
            broadbandServicesCount = 0, mobileServicesCount = 1, arePastBillsSuccessful = pastBillsSuccessful, pastBillsMessagingEntryPoint = ""
        )

    /**
     * Reduces sections to the label each row shows: the action of a bill row, the title of a
     * Property, or "error: " plus the title of a BillErrorRefactored. Every other section type
     * maps to null and mapNotNull drops it, so other section types never shift the compared lists.
     */
    private fun actions(sections: List<BillSection>) = sections.mapNotNull {
        when (it) {
            is BillSection.EnergyBill -> it.action
            is BillSection.EnergyAccountBill -> it.action
            is BillSection.TelecommunicationsBill -> it.action
            is BillSection.Property -> it.title
            is BillSection.BillErrorRefactored -> "error: ${it.title}"
            else -> null
        }
    }

    @Test
    fun `due, overdue and credit in both bill lists, and the telco past bills row`() {
        // One Gas contract with a single bill whose id is the contract number; paid picks PAID,
        // otherwise OUTSTANDING.
        fun contract(number: String, amount: Double, isOverdue: Boolean = false, paid: Boolean = false) = BillListProperty.Energy.Contract(
            resourceType = ResourceType.Gas, contractNumber = number, instalmentPlan = null, isOverdue = isOverdue,
            bills = listOf(
                Bill.Energy(id = number, amountPayable = amount, dueDate = may(17),
                    paymentStatus = if (paid) PaymentStatus.Energy.PAID else PaymentStatus.Energy.OUTSTANDING)
            )
        )
        // The four contracts are expected in input order. A negative -5.0 payable gives "In
        // credit", and the paid 0.0 bill gives "Paid".
        val v2 = BillSectionMapper.map(
            listOf(
                BillListProperty.Energy("1 Main St", "A1", listOf(contract("due", 20.0), contract("late", 20.0, isOverdue = true), contract("credit", -5.0), contract("paid", 0.0, paid = true))),
                telco("T2" to PaymentStatus.Telecommunications.OVERDUE, "T1" to PaymentStatus.Telecommunications.PAID, pastBillsSuccessful = null)
            ),
            resources, null
        )
        // The two telco bills yield one "Overdue" for T2 and nothing for the paid T1. With
        // pastBillsSuccessful null, the past-bills row is a plain Property titled "Past bills".
        assertEquals(listOf("Due 17 May", "Overdue", "In credit", "Paid", "Overdue", "Past bills"), actions(v2))

        // Three dates go into the outstanding bill, days 1, 14 and 26, and the v3 label below is
        // expected to use the last.
        fun outstanding(number: String, amount: Double, isOverdue: Boolean) = Contract.WithOutstandingBill(
            ResourceType.Electricity(), number, amount, isOverdue, false, false, null, OutstandingBill.Energy(number, may(1), may(14), may(26)), false, null
        )
        val v3 = BillSectionMapperV3.map(
            listOf(
                BillListProperty.EnergyAccounts.Success(listOf(BillListProperty.EnergyAccounts.Success.Account.EnergyAccount(
                    "A1", "1 Main St", false,
                    listOf(outstanding("due", 20.0, false), outstanding("late", 20.0, true), outstanding("credit", -5.0, false))
                ))),
                telco("T2" to PaymentStatus.Telecommunications.OUTSTANDING, "T1" to PaymentStatus.Telecommunications.PAID, pastBillsSuccessful = false)
            ),
            resources, null
        )
        // "Due 26 May" for energy comes from the outstanding bill's last date, not day 17 as in
        // v2. The outstanding telco T2 takes its own due date, also day 26. false for
        // pastBillsSuccessful turns the past-bills row into the error row.
        assertEquals(listOf("Due 26 May", "Overdue", "In credit", "Due 26 May", "error: Past bills"), actions(v3))
    }

    @Test
    fun `instalments - the plan's current instalment is what a payment offers, and the remaining balance is the total`() = withRxOnTrampoline {
        // Three instalments of 120.0, one each OVERDUE, CURRENT and UPCOMING, with currentDue
        // 120.0 and remainingBalance 360.0, set against a 480.0 bill.
        val plan = InstalmentPlan.Detailed(
            instalmentAmount = 120.0, status = InstalmentPlan.Detailed.Status.OVERDUE, currentDue = 120.0, currentOverdue = 120.0,
            remainingBalance = 360.0, instalments = listOf(
                InstalmentPlan.Detailed.Instalment(120.0, may(1), InstalmentPlan.Detailed.Instalment.Status.OVERDUE),
                InstalmentPlan.Detailed.Instalment(120.0, may(15), InstalmentPlan.Detailed.Instalment.Status.CURRENT),
                InstalmentPlan.Detailed.Instalment(120.0, may(29), InstalmentPlan.Detailed.Instalment.Status.UPCOMING)
            )
        )
        val bill = Bill.Energy(id = "G1", amount = 480.0, amountPayable = 480.0, paymentStatus = PaymentStatus.Energy.OUTSTANDING, dueDate = may(17))

        // Runs one details load and returns the calls it recorded; a new list per run keeps the
        // two runs apart.
        fun detailsCalls(plan: InstalmentPlan.Detailed?): List<String> {
            val calls = mutableListOf<String>()
            // Delegating to fake() answers every other Facade method with null. Only retrieveBill
            // is overridden, and it returns contract G1 carrying the given plan.
            val facade = object : BillContract.Facade by fake() {
                // Bill.BillType is written out in full because Bill in this file names the
                // imported domain model.
                override fun retrieveBill(billIdentifier: String, billType: au.com.mitenor.aglenergydev.data.billing.model.Bill.BillType) =
                    Single.just<BillDetailsProperty>(BillDetailsProperty.Energy("1 Main St", "A1", BillDetailsProperty.Energy.Contract("G1", ResourceType.Gas, bill, plan)))
            }
            // onAttach is the only trigger. Under the trampoline schedulers the Single completes
            // synchronously, so every call is already in the list when it is returned.
            EnergyBillDetailsPresenter(facade, ErrorLogger(fake<Monitoring>(), fake()), fake<Analytics>(), fake<RatingContract.Facade>(), "G1")
                .onAttach(recording<EnergyBillDetailsContract.View>(calls))
            return calls
        }

        val withPlan = detailsCalls(plan)
        // With a plan, the payment offers currentDue 120.0 instead of the 480.0 payable; the whole
        // list is the failure message.
        assertTrue(withPlan.toString(), "showPaymentOption [G1, Gas, 120.0, 2024-05-17]" in withPlan)
        assertTrue(withPlan.any { it.startsWith("showInstalmentPlan") } && withPlan.any { it.startsWith("showRemainingInstalmentAmount") })
        // showCurrentAmount is expected only without a plan, so its absence checks that the plan
        // takes its place.
        assertFalse(withPlan.any { it.startsWith("showCurrentAmount") })

        val withoutPlan = detailsCalls(null)
        // Without a plan the full 480.0 is offered, and hideInstalmentPlan is called with no
        // arguments, hence "[]".
        assertTrue(withoutPlan.toString(), "showPaymentOption [G1, Gas, 480.0, 2024-05-17]" in withoutPlan)
        assertTrue(withoutPlan.any { it.startsWith("showCurrentAmount") } && "hideInstalmentPlan []" in withoutPlan)
    }

    @Test
    fun `payment errors - amounts outside the limits, a refused payment and methods that do not load`() = withRxOnTrampoline {
        val visa = PaymentMethod.Visa("PM-1", "C1", "4242", "No fee")
        // The {amount} placeholder is expected to be replaced by the chosen amount when this
        // method is picked.
        val online = PaymentMethod.Online(WebUrl.Simple("https://x/pay?amount={amount}"))
        // Read by the repository's get on every call, so reassigning it changes only what
        // presenters created afterwards load. The 1.0 and 5000.0 limits reappear in the expected
        // error calls.
        var methods: Single<PaymentInfo> = Single.just(PaymentInfo(1.0, 5000.0, false, listOf(visa, online)))
        val repository = object : PaymentDataContract.Repository {
            override fun get(contractId: String) = methods
            // pay always fails, so a confirmed card payment is expected to end in
            // showPaymentFailed.
            override fun pay(contractId: String, paymentMethodId: String, amount: Double) =
                Single.error<PaymentReceipt>(IllegalStateException("refused"))
            override fun getReceiptFile() = File("receipt.png")
        }
        val calls = mutableListOf<String>()
        // Each presenter attaches at once and writes to the one shared calls list, so the list is
        // cleared before each group of steps.
        fun presenter(payable: Double) = PaymentPresenter(repository, ErrorLogger(fake<Monitoring>(), fake()), fake(), "C1", ResourceType.Gas, payable, may(17))
            .also { it.onAttach(recording<PaymentContract.View>(calls)) }

        val presenter = presenter(96.15)
        // Drops the loading calls made by onAttach.
        calls.clear()
        // With 96.15 owed, 0.5 is below the 1.0 minimum and 6000.0 above the 5000.0 maximum, so
        // each disables update and shows its limit; 50.0 enables it and hides the error.
        presenter.onAmountChanged(0.5)
        presenter.onAmountChanged(6000.0)
        presenter.onAmountChanged(50.0)
        assertEquals(
            listOf("showUpdateEnabled [false]", "showMinimumPaymentError [1.0]", "showUpdateEnabled [false]", "showMaximumPaymentError [5000.0]",
                "showUpdateEnabled [true]", "hideAmountError []"),
            calls
        )
        calls.clear()
        // 6000.0 exceeds the maximum and is answered with payable 0.0 and a request to change the
        // amount. 200.0 is within limits, so it is confirmed even though only 96.15 is owed.
        // Online turns {amount} into 50.0 and exits, and 50.0 by card shows progress, then the
        // failure from pay.
        presenter.onMakePaymentSelected(6000.0, visa)
        presenter.onMakePaymentSelected(200.0, visa)
        presenter.onMakePaymentSelected(50.0, online)
        presenter.onMakePaymentSelected(50.0, visa)
        assertEquals(
            listOf("showPayableAmount [0.0]", "showChangeAmount []", "showPaymentConfirmation [200.0, $visa]",
                "navigateToWebLink [Simple(url=https://x/pay?amount=50.0)]", "navigateExit []",
                "showPaymentInProgress [50.0]", "showPaymentFailed []"),
            calls
        )

        // An amount owed beyond the limits is not offered; methods that fail to load show the error.
        calls.clear()
        // An owed 0.5 is below the 1.0 minimum, so after loading the presenter offers 0.0 and asks
        // for another amount.
        presenter(0.5)
        // Set after the first presenter's load has completed synchronously, so only the next
        // presenter gets the error.
        methods = Single.error(IllegalStateException("no methods"))
        presenter(96.15)
        // The mapping collapses showPaymentInfo, whose PaymentInfo text is not under test, to its
        // name alone.
        assertEquals(
            listOf("showPaymentInfoLoading []", "showPaymentInfo", "showPayableAmount [0.0]", "showChangeAmount []",
                "showPaymentInfoLoading []", "showError [java.lang.IllegalStateException: no methods]"),
            calls.map { if (it.startsWith("showPaymentInfo [")) "showPaymentInfo" else it }
        )
    }

    private fun withRxOnTrampoline(block: () -> Unit) {
        // Trampoline runs each task on the calling thread at once, so main-thread and IO work both
        // finish inside the call that started it.
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // finally resets both plugins even when block throws, so the handlers never carry into
        // later tests in the same JVM.
        try { block() } finally {
            RxAndroidPlugins.reset()
            RxJavaPlugins.reset()
        }
    }

    /** A view that records each call as "name [arguments]". */
    private inline fun <reified T> recording(calls: MutableList<String>): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            calls += "${method.name} ${args.orEmpty().toList()}"
            // Every call returns null, which fits methods that return nothing or a reference type.
            // A no-argument call arrives with args null, which orEmpty turns into the "[]" in the
            // expected strings.
            null
        } as T

    /**
     * Returns null from every method; used for collaborators whose results a test never reads.
     */
    private inline fun <reified T> fake(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T
}
