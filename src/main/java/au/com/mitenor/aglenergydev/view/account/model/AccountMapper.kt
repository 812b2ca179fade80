/*
 * Converts an AccountResponse into the ordered list of AccountSection entries for the account
 * screen. The public map pulls the sections, properties, accounts and active telco service types
 * out of the response and passes them to a private recursive map. That map turns each section into
 * an optional Header followed by one entry per item. Menu items recurse into their nested
 * sections, while Properties and Accounts items build submenus from the response-level properties
 * and accounts lists. Finally an Acknowledgments entry is inserted into the top-level list, and
 * missing analytics, contracts or account numbers throw rather than yield partial entries.
 */
package au.com.mitenor.aglenergydev.view.account.model

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.account.model.AccountResponse
import au.com.mitenor.aglenergydev.data.common.Link
import au.com.mitenor.aglenergydev.data.common.Property
import au.com.mitenor.aglenergydev.data.productholdings.model.ServiceType
import au.com.mitenor.aglenergydev.data.productholdings.model.ServiceTypeMapper
import kotlin.math.max

object AccountMapper {

    /**
     * Entry point, and the only non-private function in this object; the returned list always has
     * exactly one more entry than the recursive mapping produced.
     */
    fun map(accountResponse: AccountResponse): List<AccountSection> {
        val sections = accountResponse.sections
        val properties = accountResponse.properties
        val accounts = accountResponse.accounts
        // A response without telco data gives an empty list here, which makes every Telco entry
        // fall through to the broadband title in mapTelcoTitle.
        val activeServiceTypes = accountResponse.telco?.activeServiceTypes ?: emptyList()
        val telcoServiceTypes: List<ServiceType> =
            activeServiceTypes.map { ServiceTypeMapper.map(it) }

        // The list is copied to a mutable list so the Acknowledgments entry can be inserted at an
        // index.
        val list = map(sections, properties, accounts, telcoServiceTypes).toMutableList()

        // Acknowledgements go right before the sign-out entry, or first if there is none
        val indexOfFirstSignOut = list.indexOfFirst { it is AccountSection.SignOut }
        // indexOfFirst returns -1 when nothing matches, so max turns that into 0. With a SignOut
        // at index 3, the new entry takes index 3 and SignOut moves to 4. Only top-level entries
        // are searched, so a SignOut nested inside a Menu is not found here.
        list.add(max(indexOfFirstSignOut, 0), AccountSection.Acknowledgments("cta.acknowledgements"))

        return list
    }

    /**
     * Recursive worker: the same properties, accounts and service types are threaded unchanged
     * through every nesting level, so nested menus see the same data as the top level.
     */
    private fun map(
        sections: List<AccountResponse.Section>,
        properties: List<Property>,
        accounts: List<AccountResponse.AccountWrapper.Account>?,
        telcoServiceTypes: List<ServiceType>
    ): List<AccountSection> {
        return sections.flatMap { section ->
            section.run {
                val sectionList = mutableListOf<AccountSection>()
                // Sections with an empty title contribute only their items, with no Header.
                if (title.isNotEmpty()) {
                    sectionList += AccountSection.Header(title)
                }

                val itemList = items.map { item ->
                    when (item) {
                        is AccountResponse.Section.Item.WebLink -> {
                            // The !! on analytic throws a NullPointerException when the link has
                            // no analytic, which aborts the whole mapping.
                            AccountSection.WebLink(
                                title = item.title,
                                icon = item.icon,
                                webUrl = item.link.extractWebUrl(),
                                analytic = item.link.analytic!!
                            )
                        }
                        is AccountResponse.Section.Item.MessagingInfo -> {
                            AccountSection.Messaging(
                                title = item.title,
                                icon = item.icon,
                                analytic = item.analytic,
                                entryPoint = item.entryPoint
                            )
                        }

                        is AccountResponse.Section.Item.Menu -> {
                            // Nested sections are flattened by the same function, so a Menu's
                            // sections follow the same header-then-items rule at any depth.
                            AccountSection.Menu(
                                title = item.title,
                                icon = item.icon,
                                sections = map(
                                    item.sections,
                                    properties,
                                    accounts,
                                    telcoServiceTypes
                                ),
                                analytic = item.analytic
                            )
                        }

                        is AccountResponse.Section.Item.SignOut -> {
                            AccountSection.SignOut(
                                title = item.title, icon = item.icon
                            )
                        }

                        is AccountResponse.Section.Item.Properties -> {
                            // A Properties item becomes a Menu whose sections are built from the
                            // response-level properties, not from anything inside the item.
                            AccountSection.Menu(
                                title = item.title,
                                icon = item.icon,
                                sections = createPropertySections(properties, item.link),
                                analytic = item.analytic
                            )
                        }

                        is AccountResponse.Section.Item.Accounts -> {
                            // The account submenu is driven by the item's own list, with each
                            // entry resolved against the response-level accounts.
                            AccountSection.Menu(
                                title = item.title,
                                icon = item.icon,
                                sections = createAccountSections(item.items, accounts),
                                analytic = item.analytic
                            )
                        }

                        is AccountResponse.Section.Item.Notifications -> {
                            AccountSection.NotificationPreference(
                                title = item.title,
                                icon = item.icon,
                                analytic = item.analytic
                            )
                        }

                        is AccountResponse.Section.Item.TelecommunicationInfo -> {
                            // The title depends only on the response-level service types, so every
                            // Telco entry in the tree gets the same title.
                            AccountSection.Telco(
                                titleRes = mapTelcoTitle(telcoServiceTypes),
                                icon = item.icon
                            )
                        }
                    }
                }
                // The Header, when present, always precedes the section's items in the flattened
                // result.
                sectionList + itemList
            }
        }
    }

    /**
     * Both types give the combined title and mobile alone gives the mobile title. Broadband alone,
     * or neither type (for example an empty list), gives the broadband title.
     */
    private fun mapTelcoTitle(serviceTypes: List<ServiceType>): Int {
        val isClientBroadband = serviceTypes.contains(ServiceType.BROADBAND)
        val isClientMobile = serviceTypes.contains(ServiceType.MOBILE)

        return when {
            isClientBroadband && isClientMobile -> {
                R.string.account_broadband_and_mobile_title
            }
            !isClientBroadband && isClientMobile -> {
                R.string.account_mobile_title
            }
            else -> {
                R.string.account_broadband_title
            }
        }
    }

    /**
     * Each item is matched to the first account with an equal accountNumber. A null accounts list
     * or a missing match throws IllegalArgumentException and stops the whole mapping.
     */
    private fun createAccountSections(
        accountItems: List<AccountResponse.Section.Item.AccountItemWrapper.AccountItem>,
        accounts: List<AccountResponse.AccountWrapper.Account>?
    ): List<AccountSection> {
        return accountItems.map {
            when (it) {
                is AccountResponse.Section.Item.AccountItemWrapper.AccountItem.AccountWebLink -> {
                    val account = accounts?.find { account ->
                        account.accountNumber == it.accountNumber
                    }?:throw IllegalArgumentException("Account ${it.accountNumber} does not exist in accounts array")

                    AccountSection.Account.AccountWebLink(
                        accountNumber = it.accountNumber,
                        resourceTypes = getAccountResourceType(account),
                        accountDetail = getAccountDetail(account),
                        analytic = it.analytic,
                        authenticated = it.authenticated,
                        webUrl = it.url
                    )
                }
                is AccountResponse.Section.Item.AccountItemWrapper.AccountItem.AccountMessagingInfo -> {
                    val account = accounts?.find { account ->
                        account.accountNumber == it.accountNumber
                    }?:throw IllegalArgumentException("Account ${it.accountNumber} does not exist in accounts array")

                    AccountSection.Account.AccountMessagingInfo(
                        accountNumber = it.accountNumber,
                        resourceTypes = getAccountResourceType(account),
                        accountDetail = getAccountDetail(account),
                        analytic = it.analytic,
                        entryPoint = it.entryPoint
                    )
                }
                is AccountResponse.Section.Item.AccountItemWrapper.AccountItem.FailedTelcoAccountsMessagingInfo -> {
                    // Failed telco items carry only an entry point and never look up an account,
                    // so they cannot throw here.
                    AccountSection.FailedTelcoAccount(
                        it.entryPoint
                    )
                }
            }
        }
    }

    /**
     * Produces one Property entry per property, in input order; an empty properties list yields an
     * empty submenu.
     */
    private fun createPropertySections(
        properties: List<Property>,
        link: Link
    ): List<AccountSection> {
        return properties.map {
            // first() throws NoSuchElementException if a property has no contracts. Only the first
            // contract's number feeds the URL, even though resourceTypes lists every contract.
            val contractNumber = it.contracts.first().contractNumber

            // The same link is reused for every property, with this property's contract number
            // passed under the key contractNumber.
            AccountSection.Property(
                contractAccountNumber = it.contractAccountNumber,
                address = it.address,
                resourceTypes = it.contracts.map { contract -> contract.resourceType },
                webUrl = link.extractWebUrl(mapOf("contractNumber" to contractNumber)),
                analytic = link.analytic ?:throw NoSuchElementException("WebLink analytics is missing")
            )
        }
    }

    /**
     * Energy accounts report their contracts' resource types, telco accounts their services'
     * types, and failed telco accounts none.
     */
    private fun getAccountResourceType(account: AccountResponse.AccountWrapper.Account): List<String> {
        return when (account) {
            is AccountResponse.AccountWrapper.Account.EnergyAccount -> {
                account.contracts.map { contract -> contract.resourceType }
            }
            is AccountResponse.AccountWrapper.Account.TelcoAccount -> {
                account.services.map { service -> service.type }
            }
            is AccountResponse.AccountWrapper.Account.FailedTelcoAccount -> {
                emptyList()
            }
        }
    }

    /**
     * Null only for failed telco accounts; energy accounts use their address and telco accounts
     * defer to getTelcoServiceDetail.
     */
    private fun getAccountDetail(account: AccountResponse.AccountWrapper.Account): String? {
        return when (account) {
            is AccountResponse.AccountWrapper.Account.EnergyAccount -> {
                account.address
            }
            is AccountResponse.AccountWrapper.Account.TelcoAccount -> {
                getTelcoServiceDetail(account)
            }
            is AccountResponse.AccountWrapper.Account.FailedTelcoAccount -> {
                null
            }
        }
    }

    /**
     * Two or more services give the fixed "Multiple Connections" text. Exactly one gives that
     * service's address, or its number for a mobile service. Zero services make first() throw
     * NoSuchElementException.
     */
    private fun getTelcoServiceDetail(telcoAccount: AccountResponse.AccountWrapper.Account.TelcoAccount): String {
        return if (telcoAccount.services.size > 1) {
            "Multiple Connections"
        } else {
            telcoAccount.services.first().let {
                when (it) {
                    is AccountResponse.AccountWrapper.Account.TelcoAccount.Service.NBNService -> {
                        it.address
                    }
                    is AccountResponse.AccountWrapper.Account.TelcoAccount.Service.VoIPService -> {
                        it.address
                    }
                    is AccountResponse.AccountWrapper.Account.TelcoAccount.Service.MobileService -> {
                        it.mobileNumber
                    }
                }
            }
        }
    }
}
