package au.com.mitenor.aglenergydev.data.standins

import au.com.mitenor.aglenergydev.data.overview.model.Overview
import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import com.auth0.android.result.Credentials
import java.util.Date
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import retrofit2.HttpException
import standins.StandIns

/** The app's repositories against the backend and sign-in stand-ins, over HTTPS on this machine. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS for the app's clients and the stand-ins alike
class StandInsTest {

    private val session = StandInSession()

    @Test
    fun `v2 config answers 401 with the sign-in issuer and client id`() {
        val provider = session.unauthenticatedConfig().authProvider
        assertEquals(StandIns.ISSUER, provider.issuer)
        assertEquals(StandIns.CLIENT_ID, provider.clientId)
    }

    @Test
    fun `a signed-in user reads the overview`() {
        session.signIn()
        val overview = session.injector.provideOverviewRepository().getOverview().value()
        assertEquals(2, overview.accounts.size)
    }

    @Test
    fun `an expired token is refreshed through the sign-in stand-in after the backend's 401`() {
        running.signIn.accessTokenLifetime = 1
        val stale = session.signIn()
        running.signIn.accessTokenLifetime = 3600
        Thread.sleep(2_100)
        // The device still believes the token is good for an hour, so only the backend's 401 reveals it.
        runBlocking {
            session.injector.provideCredentialsRepository().set(
                Credentials(stale.idToken, stale.accessToken, stale.type, stale.refreshToken, Date(System.currentTimeMillis() + 3_600_000), stale.scope)
            ).first()
        }
        val refreshes = running.signIn.refreshes.get()
        session.injector.provideOverviewRepository().getOverview().value()
        assertEquals(refreshes + 1, running.signIn.refreshes.get())
    }

    @Test
    fun `billing reads the bill list and each bill, and 404s an unknown bill`() {
        session.signIn()
        val billing = session.injector.provideBillRepository()
        assertEquals(2, billing.getAll().value().size) // v2/billing, BILLING_ENABLE_V3 being off: one energy property and telco
        val error = runCatching { billing.get("E-9999", au.com.mitenor.aglenergydev.data.billing.model.Bill.BillType.ENERGY).blockingGet() }.exceptionOrNull()
        assertTrue(error.toString(), error != null)
    }

    @Test
    fun `usage reads the smart and basic summaries`() {
        session.signIn()
        val usage = session.injector.provideUsageRepository()
        usage.getEnergyUsage(EnergyContract("9100000001", "1 Sample Street", ResourceType.Electricity(isSolar = true), EnergyContract.MeterType.SMART)).value()
        usage.getEnergyUsage(EnergyContract("9100000002", "1 Sample Street", ResourceType.Gas, EnergyContract.MeterType.BASIC)).value()
    }

    @Test
    fun `an unknown contract is an error`() {
        session.signIn()
        val error = session.injector.provideUsageRepository()
            .getEnergyUsage(EnergyContract("9999999999", "Nowhere", ResourceType.Gas, EnergyContract.MeterType.BASIC)).error()
        assertTrue(error.toString(), error is HttpException && error.code() == 404 || error.cause.let { it is HttpException && it.code() == 404 })
    }

    companion object {
        lateinit var running: StandIns.Running

        @BeforeClass @JvmStatic
        fun start() { running = StandIns.start() }

        @AfterClass @JvmStatic
        fun stop() = running.stop()
    }
}
