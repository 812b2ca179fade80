/*
 * Checks AccountMapper.map, which turns an AccountResponse into the flat list of AccountSection
 * rows for the account tab. Each test builds its input with the response helper, whose defaults
 * leave properties empty and accounts and telco null. Each then compares either the whole mapped
 * list or the single Menu in it. Together the tests cover section headers, the acknowledgements
 * row the mapper adds, matching account items to accounts by number, failure on an unmatched
 * number, and filling a property link's template.
 */
package au.com.mitenor.aglenergydev.view.account.model

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.account.model.AccountResponse
import au.com.mitenor.aglenergydev.data.account.model.AccountResponse.AccountWrapper.Account
import au.com.mitenor.aglenergydev.data.account.model.AccountResponse.Section.Item
import au.com.mitenor.aglenergydev.data.account.model.AccountResponse.Section.Item.AccountItemWrapper.AccountItem
import au.com.mitenor.aglenergydev.data.common.Link
import au.com.mitenor.aglenergydev.data.common.Property
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import org.junit.Assert.assertEquals
import org.junit.Test

class AccountMapperTest {

    @Test
    fun `a titled section gets a header, acknowledgements go before sign out and telco is titled by the active services`() {
        // One titled section of three items maps to five rows: a Header from the title, the three
        // items in order, and an Acknowledgments row that the response never names, placed just
        // before SignOut.
        val sections = AccountMapper.map(
            response(
                sections = listOf(
                    AccountResponse.Section(
                        "Settings",
                        listOf(
                            Item.MessagingInfo("messaging", "Message us", "chat", "cta.chat", "account"),
                            Item.TelecommunicationInfo("telco", "Telco", "phone"),
                            Item.SignOut("signOut", "Sign out", "exit")
                        )
                    )
                ),
                telco = AccountResponse.Telco(setOf("mobile", "nbn"))
            )
        )

        // The telco item keeps its icon, but its title becomes the broadband-and-mobile string
        // resource; the response's "Telco" text is not used.
        assertEquals(
            listOf(
                AccountSection.Header("Settings"),
                AccountSection.Messaging(title = "Message us", icon = "chat", analytic = "cta.chat", entryPoint = "account"),
                AccountSection.Telco(R.string.account_broadband_and_mobile_title, "phone"),
                AccountSection.Acknowledgments("cta.acknowledgements"),
                AccountSection.SignOut("Sign out", "exit")
            ),
            sections
        )
    }

    @Test
    fun `accounts take their number, services and detail from the matching account`() {
        // An Accounts item becomes a Menu whose rows are its account items, each filled from the
        // account with the same number. filterIsInstance and single() fail the test unless exactly
        // one Menu comes out.
        val menu = AccountMapper.map(
            response(
                sections = listOf(
                    AccountResponse.Section(
                        items = listOf(
                            Item.Accounts(
                                "accounts", "Accounts", "list", "cta.accounts",
                                listOf(
                                    AccountItem.AccountWebLink("web", "100", "cta.energy", "https://energy", true),
                                    AccountItem.AccountMessagingInfo("messaging", "200", null, "telco")
                                )
                            )
                        )
                    )
                ),
                accounts = listOf(
                    Account.EnergyAccount(
                        "energy", "100", "1 Main St",
                        listOf(Account.EnergyAccount.Contract("c1", "Electricity", "Power"))
                    ),
                    Account.TelcoAccount(
                        "telco", "200",
                        listOf(
                            Account.TelcoAccount.Service.MobileService("mobile", "active", "0400"),
                            Account.TelcoAccount.Service.NBNService("nbn", "active", "2 Side St")
                        )
                    )
                )
            )
        ).filterIsInstance<AccountSection.Menu>().single()

        // Item "100" matches the energy account, so it lists the contract's "Electricity" and
        // takes "1 Main St" as detail. Item "200" matches the telco account, so it lists the
        // service types "mobile" and "nbn", with "Multiple Connections" as detail for these two
        // services. The link, analytic and authenticated flag come from the item.
        assertEquals(
            listOf(
                AccountSection.Account.AccountWebLink("100", listOf("Electricity"), "1 Main St", "cta.energy", true, "https://energy"),
                AccountSection.Account.AccountMessagingInfo("200", listOf("mobile", "nbn"), "Multiple Connections", null, "telco")
            ),
            menu.sections
        )
    }

    @Test(expected = IllegalArgumentException::class)
    fun `an account item with no matching account fails the mapping`() {
        // Number "300" matches none of the accounts, since the list is empty, and the mapping
        // throws IllegalArgumentException instead of leaving the row out.
        AccountMapper.map(
            response(
                sections = listOf(
                    AccountResponse.Section(
                        items = listOf(
                            Item.Accounts(
                                "accounts", "Accounts", "list", "cta.accounts",
                                listOf(AccountItem.AccountMessagingInfo("messaging", "300", null, "telco"))
                            )
                        )
                    )
                ),
                accounts = emptyList()
            )
        )
    }

    @Test
    fun `properties open the link templated with their first contract`() {
        // A Properties item becomes a Menu with a row for the property in the response.
        val menu = AccountMapper.map(
            response(
                sections = listOf(
                    AccountResponse.Section(
                        items = listOf(
                            Item.Properties(
                                "properties", "Properties", "home", "cta.properties",
                                Link(authenticated = true, templated = "https://plan/{contractNumber}", analytic = "cta.property")
                            )
                        )
                    )
                ),
                properties = listOf(
                    Property(
                        listOf(Property.Contract("c1", "Electricity"), Property.Contract("c2", "Gas")),
                        "1 Main St",
                        "900"
                    )
                )
            )
        ).filterIsInstance<AccountSection.Menu>().single()

        assertEquals(
            listOf(
                AccountSection.Property(
                    "900", "1 Main St", listOf("Electricity", "Gas"),
                    WebUrl.Authenticated("https://plan/c1"), "cta.property"
                )
            ),
            menu.sections
        )
    }

    /**
     * Passes the arguments to AccountResponse in the order properties, sections, accounts, telco.
     * Only sections has no default.
     */
    private fun response(
        sections: List<AccountResponse.Section>,
        properties: List<Property> = emptyList(),
        accounts: List<Account>? = null,
        telco: AccountResponse.Telco? = null
    ) = AccountResponse(properties, sections, accounts, telco)
}
