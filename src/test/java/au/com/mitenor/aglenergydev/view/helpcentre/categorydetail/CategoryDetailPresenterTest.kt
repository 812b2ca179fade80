/*
 * Exercises CategoryDetailPresenter with a BILLING category and a MOVING copy of it. An Analytics
 * proxy collects every AnalyticsData passed, and a view proxy records each call as a name and an
 * argument list. JUnit creates a new instance for each test, so the fields and both lists start
 * empty every time. Each test attaches the view, then clears calls, so only the calls from the
 * selection remain.
 */
package au.com.mitenor.aglenergydev.view.helpcentre.categorydetail

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.helpcentre.model.CategoryType
import au.com.mitenor.aglenergydev.data.helpcentre.model.FaqLinkType
import au.com.mitenor.aglenergydev.data.helpcentre.model.HelpCentre
import au.com.mitenor.aglenergydev.data.helpcentre.model.QuickLinkType
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.view.account.model.AccountSection
import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.reflect.Proxy

class CategoryDetailPresenterTest {

    private val property = HelpCentre.Link.PropertySelector.Property(
        WebUrl.Authenticated("https://debit/1"), "900", "1 Main St", listOf("Electricity")
    )
    /**
     * One external FAQ, one messaging FAQ, and a quick link that opens a property selector over
     * the single property.
     */
    private val category = HelpCentre.Category(
        CategoryType.BILLING,
        isHidden = false,
        faqLinks = listOf(
            HelpCentre.FaqLink(FaqLinkType.BILLS_EXPLAINED, HelpCentre.Link.External(WebUrl.Simple("https://bills"))),
            HelpCentre.FaqLink(FaqLinkType.HIGH_BILL, HelpCentre.Link.Messaging)
        ),
        quickLinks = listOf(
            HelpCentre.QuickLink(QuickLinkType.SETUP_DIRECT_DEBIT, HelpCentre.Link.PropertySelector(listOf(property)))
        )
    )
    private val tracked = mutableListOf<AnalyticsData>()
    private val calls = mutableListOf<Pair<String, List<Any?>>>()
    /**
     * The copy differs only in its type, so the presenter holds two categories with the same
     * links.
     */
    private val presenter = CategoryDetailPresenter(
        listOf(category, category.copy(type = CategoryType.MOVING)),
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Analytics::class.java)) { _, _, args ->
            tracked += args[0] as AnalyticsData
            null
        } as Analytics
    )
    private val view = Proxy.newProxyInstance(
        javaClass.classLoader, arrayOf(CategoryDetailContract.View::class.java)
    ) { _, method, args ->
        calls += method.name to args.orEmpty().toList()
        null
    } as CategoryDetailContract.View

    @Test
    fun `an FAQ link is tracked and opened, while a messaging one is only tracked`() {
        presenter.onAttach(view)
        // Drops whatever onAttach sent to the view.
        calls.clear()

        presenter.onFaqLinkSelected(FaqLinkType.BILLS_EXPLAINED)
        presenter.onFaqLinkSelected(FaqLinkType.HIGH_BILL)

        // Only the external FAQ reaches the view; the messaging FAQ is expected to make no view
        // call.
        assertEquals(listOf("navigateToWebLink" to listOf(WebUrl.Simple("https://bills"))), calls)
        // Both selections are tracked, although only one navigates.
        assertEquals(2, tracked.size)
    }

    @Test
    fun `a property selector quick link hands each property its CTA and is not tracked here`() {
        presenter.onAttach(view)
        calls.clear()

        presenter.onQuickLinkSelected(QuickLinkType.SETUP_DIRECT_DEBIT)

        // The property's fields are expected in a new order: number, address, types, url, then the
        // CTA string for SETUP_DIRECT_DEBIT, followed by the selector screen name.
        assertEquals(
            listOf(
                "navigateToPropertySelector" to listOf(
                    QuickLinkType.SETUP_DIRECT_DEBIT,
                    listOf(
                        AccountSection.Property(
                            "900", "1 Main St", listOf("Electricity"),
                            WebUrl.Authenticated("https://debit/1"), "cta.helpcentre_manage-direct-debit"
                        )
                    ),
                    "app:helpcentre:direct-debit-property-selector"
                )
            ),
            calls
        )
        // Only ACTION events are checked, so events of other kinds cannot fail this test.
        assertEquals(emptyList<AnalyticsData>(), tracked.filter { it.kind == AnalyticsKind.ACTION })
    }
}
