/*
 * Checks `HelpCentreMapper.map`, which turns a `HelpCentreResponse` into a `HelpCentre`. The error
 * logger's `track` is overridden to collect every error, so a test can count the entries the
 * mapper rejected. Both tests share two properties with one contract each, the first gas and the
 * second electricity, and a response that differs only in its categories and quick links.
 */
package au.com.mitenor.aglenergydev.data.helpcentre.model

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.data.common.Property
import au.com.mitenor.aglenergydev.data.helpcentre.model.response.HelpCentreResponse
import au.com.mitenor.aglenergydev.data.helpcentre.model.response.HelpCentreResponse.ItemResponse
import au.com.mitenor.aglenergydev.data.helpcentre.model.response.HelpCentreResponse.LinkResponse
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.monitoring.Monitoring
import au.com.mitenor.aglenergydev.util.ErrorLogger
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test

class HelpCentreMapperTest {

    /**
     * Collects every error the mapper reports through `track`.
     */
    private val logged = mutableListOf<Throwable>()

    private inline fun <reified T> nothing(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

    /**
     * Because `track` is overridden, the null-returning Monitoring and Analytics proxies are never
     * called.
     */
    private val errorLogger = object : ErrorLogger(nothing<Monitoring>(), nothing<Analytics>()) {
        override fun track(error: Throwable, attributes: Map<String, Any>) {
            logged += error
        }
    }

    /**
     * The arguments are contracts, then address, then the short id. The selector test expects the
     * same data in the order id then address.
     */
    private val properties = listOf(
        Property(listOf(Property.Contract("C1", "gas")), "1 Main St", "A1"),
        Property(listOf(Property.Contract("C2", "electricity")), "2 High St", "A2")
    )

    /**
     * The fourth list is always empty and the search URL fixed, so categories and quick links are
     * the only inputs that vary.
     */
    private fun response(categories: List<HelpCentreResponse.CategoryResponse>, quickLinks: List<ItemResponse>) =
        HelpCentreResponse(properties, categories, quickLinks, emptyList(), "https://help.example/search")

    @Test
    fun `unknown category and quick link ids are logged and left out`() {
        // "astrology" and "teleport" are ids the mapper does not know. Both are dropped and both
        // are logged, so two errors are expected.
        val helpCentre = HelpCentreMapper.map(
            response(
                categories = listOf(
                    HelpCentreResponse.CategoryResponse("billing", isTopCategory = false, faqLinks = emptyList(), quickLinks = emptyList()),
                    HelpCentreResponse.CategoryResponse("astrology", isTopCategory = true, faqLinks = emptyList(), quickLinks = emptyList())
                ),
                quickLinks = listOf(ItemResponse("teleport", LinkResponse("messaging", null, null)))
            ),
            errorLogger
        )

        assertEquals(listOf(CategoryType.BILLING), helpCentre.categories.map { it.type })
        // The billing category, sent with `isTopCategory` false, comes out marked hidden.
        assertEquals(true, helpCentre.categories.single().isHidden)
        assertEquals(emptyList<HelpCentre.QuickLink>(), helpCentre.quickLinks)
        assertEquals(2, logged.size)
        // True here, where the gas and electricity contracts are both present.
        assertEquals(true, helpCentre.hasEnergyProperties)
    }

    @Test
    fun `a properties link offers each property with its own authenticated url`() {
        val helpCentre = HelpCentreMapper.map(
            response(
                categories = emptyList(),
                quickLinks = listOf(
                    ItemResponse("updatePaymentDetail", LinkResponse("properties", "https://my.example/pay/{contractNumber}", true))
                )
            ),
            errorLogger
        )

        val selector = helpCentre.quickLinks.single().link as HelpCentre.Link.PropertySelector
        assertEquals(
            listOf(
                HelpCentre.Link.PropertySelector.Property(WebUrl.Authenticated("https://my.example/pay/C1"), "A1", "1 Main St", listOf("gas")),
                HelpCentre.Link.PropertySelector.Property(WebUrl.Authenticated("https://my.example/pay/C2"), "A2", "2 High St", listOf("electricity"))
            ),
            selector.properties
        )
    }
}
