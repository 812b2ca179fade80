/*
 * Checks InAppSalesPresenter's calls on its view. The repository returns flowOf(result), reading
 * result at each call, so reassigning it between steps makes the next load fail. Unconfined
 * dispatchers let each load finish inside onAttach or onRetry. Each view method appends a line to
 * calls, and the tests compare the whole sequence.
 */
package au.com.mitenor.aglenergydev.view.sales

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.common.Link
import au.com.mitenor.aglenergydev.data.sales.SalesContract
import au.com.mitenor.aglenergydev.domain.sales.model.InAppSalesService
import au.com.mitenor.aglenergydev.monitoring.Monitoring
import au.com.mitenor.aglenergydev.util.DispatcherProvider
import au.com.mitenor.aglenergydev.util.ErrorLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import java.lang.reflect.Proxy

class InAppSalesPresenterTest {

    private val offers = listOf(InAppSalesService(InAppSalesService.Type.ENERGY, emptyList()))
    private val failure = IllegalStateException("sales down")
    /**
     * Starts as a success; the tests switch it to failure part way through.
     */
    private var result: Either<List<InAppSalesService>> = Either.Right(offers)
    private val calls = mutableListOf<String>()

    @Before
    fun setUp() {
        DispatcherProvider.main = Dispatchers.Unconfined
        DispatcherProvider.io = Dispatchers.Unconfined
    }

    @After
    fun tearDown() {
        DispatcherProvider.resetMain()
        DispatcherProvider.resetIO()
    }

    @Test
    fun `loaded offers are shown and a failure before any offers shows the error screen`() {
        val presenter = presenter()
        presenter.onAttach(view)
        result = Either.Left(failure)
        val failing = presenter()
        // This presenter has never shown offers, so its failure goes to the full error screen.
        failing.onAttach(view)

        assertEquals(listOf("loading", "offers $offers", "loading", "error $failure"), calls)
    }

    @Test
    fun `a failed retry after offers were shown is only a refresh error`() {
        val presenter = presenter()
        presenter.onAttach(view)
        result = Either.Left(failure)
        // Only the calls made by the retry are kept.
        calls.clear()

        presenter.onRetry()

        // Offers were already shown, so the failed retry reports a refresh error instead of the
        // full error screen.
        assertEquals(listOf("loading", "refresh error $failure"), calls)
    }

    private fun presenter() = InAppSalesPresenter(
        object : SalesContract.Repository {
            override fun getInAppSales() = flowOf(result)
        },
        fake(),
        ErrorLogger(fake<Monitoring>(), fake())
    )

    private val view = object : InAppSalesContract.View {
        override fun showSalesOffer(offer: List<InAppSalesService>) {
            calls += "offers $offer"
        }

        override fun showLoading() {
            calls += "loading"
        }

        override fun showError(cause: Throwable) {
            calls += "error $cause"
        }

        override fun showRefreshError(cause: Throwable) {
            calls += "refresh error $cause"
        }

        override fun navigateToExternalSalePage(link: Link) = Unit
    }

    /**
     * Every call on the proxy returns null.
     */
    private inline fun <reified T> fake(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T
}
