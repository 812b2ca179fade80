/*
 * Models an account screen's JSON body as Moshi data classes: lists of properties and sections,
 * plus optional accounts and telco data. Sections hold a sealed hierarchy of items. Menu items
 * nest further sections, so the tree can be any depth. Accounts form a second sealed hierarchy of
 * energy, telco and failed telco accounts, and telco accounts hold a third sealed hierarchy of
 * services. Each concrete class gets a generated adapter, while each sealed base only fixes the
 * fields its variants share.
 */
package au.com.mitenor.aglenergydev.data.account.model

import au.com.mitenor.aglenergydev.data.common.Link
import au.com.mitenor.aglenergydev.data.common.Property
import com.squareup.moshi.JsonClass

/**
 * accounts and telco are nullable, so Moshi accepts them being absent or JSON null. properties and
 * sections are non-null with no default, so if either is missing the generated adapter throws.
 */
@JsonClass(generateAdapter = true)
data class AccountResponse(
    val properties: List<Property>,
    val sections: List<Section>,
    val accounts: List<AccountWrapper.Account>?,
    val telco: Telco?
) {
    /**
     * title defaults to an empty string when its key is absent. An explicit JSON null still fails,
     * because the type is non-null.
     */
    @JsonClass(generateAdapter = true)
    data class Section(
        val title: String = "",
        val items: List<Item>
    ) {

        sealed class Item {
            abstract val type: String
            abstract val title: String
            abstract val icon: String

            @JsonClass(generateAdapter = true)
            data class TelecommunicationInfo(
                override val type: String,
                override val title: String,
                override val icon: String
            ) : Item()

            /**
             * items uses the AccountItem variants directly rather than AccountItemWrapper, so the
             * JSON gives them as an array under items with no extra wrapping object.
             */
            @JsonClass(generateAdapter = true)
            data class Accounts(
                override val type: String,
                override val title: String,
                override val icon: String,
                val analytic: String,
                val items: List<AccountItemWrapper.AccountItem>
            ) : Item()

            /**
             * Holds AccountItem variants under accountItems. The Accounts item above refers only
             * to the nested AccountItem type, not to this wrapper.
             */
            @JsonClass(generateAdapter = true)
            data class AccountItemWrapper(val accountItems: List<AccountItem>) {
                /**
                 * The variants share only type. Like Item, this sealed base needs an adapter on
                 * the Moshi instance to decide which subclass an object becomes.
                 */
                sealed class AccountItem {
                    abstract val type: String

                    @JsonClass(generateAdapter = true)
                    data class AccountWebLink(
                        override val type: String,
                        val accountNumber: String,
                        val analytic: String,
                        val url: String,
                        val authenticated: Boolean
                    ) : AccountItem()

                    /**
                     * analytic is nullable here, unlike every other analytic field in these
                     * models, so a missing or null value is accepted.
                     */
                    @JsonClass(generateAdapter = true)
                    data class AccountMessagingInfo(
                        override val type: String,
                        val accountNumber: String,
                        val analytic: String?,
                        val entryPoint: String
                    ) : AccountItem()

                    /**
                     * Unlike the other two variants, this one has no accountNumber or analytic,
                     * only type and entryPoint.
                     */
                    @JsonClass(generateAdapter = true)
                    data class FailedTelcoAccountsMessagingInfo(
                        override val type: String,
                        val entryPoint: String
                    ) : AccountItem()
                }
            }

            @JsonClass(generateAdapter = true)
            data class Properties(
                override val type: String,
                override val title: String,
                override val icon: String,
                val analytic: String,
                val link: Link
            ) : Item()

            @JsonClass(generateAdapter = true)
            data class Notifications(
                override val type: String,
                override val title: String,
                override val icon: String,
                val analytic: String
            ) : Item()

            /**
             * sections reuses Section, so a menu opens another list of sections that may contain
             * further menus. Code walking this tree has to recurse.
             */
            @JsonClass(generateAdapter = true)
            data class Menu(
                override val type: String,
                override val title: String,
                override val icon: String,
                val sections: List<Section>, // child sections
                val analytic: String
            ) : Item()

            @JsonClass(generateAdapter = true)
            data class WebLink(
                override val type: String,
                override val title: String,
                override val icon: String,
                val link: Link
            ) : Item()

            @JsonClass(generateAdapter = true)
            data class MessagingInfo(
                override val type: String,
                override val title: String,
                override val icon: String,
                val analytic: String,
                val entryPoint: String
            ) : Item()

            @JsonClass(generateAdapter = true)
            data class SignOut(
                override val type: String,
                override val title: String,
                override val icon: String
            ) : Item()
        }
    }

    /**
     * Declared as a Set, so repeated service type strings in the JSON collapse to a single entry.
     */
    @JsonClass(generateAdapter = true)
    data class Telco(
        val activeServiceTypes: Set<String>
    )

    /**
     * Wraps the same Account type that the top-level accounts list uses directly.
     */
    @JsonClass(generateAdapter = true)
    data class AccountWrapper(
        val accounts: List<Account>
    ) {

        /**
         * type and accountNumber are the only fields all three variants share, so code that
         * handles any account can rely on just these two.
         */
        sealed class Account {
            abstract val type: String
            abstract val accountNumber: String

            @JsonClass(generateAdapter = true)
            data class EnergyAccount(
                override val type: String,
                override val accountNumber: String,
                val address: String,
                val contracts: List<Contract>
            ) : Account() {
                /**
                 * Each contract is listed under the energy account and carries its own
                 * contractNumber along with a resource type and name.
                 */
                @JsonClass(generateAdapter = true)
                data class Contract(
                    val contractNumber: String,
                    val resourceType: String,
                    val resourceName: String
                )
            }

            @JsonClass(generateAdapter = true)
            data class TelcoAccount(
                override val type: String,
                override val accountNumber: String,
                val services: List<Service>
            ) : Account() {
                /**
                 * The variants differ only in their last field: NBN and VoIP give an address, and
                 * mobile gives mobileNumber. type and status are shared by all three.
                 */
                sealed class Service {
                    abstract val type: String
                    abstract val status: String

                    @JsonClass(generateAdapter = true)
                    data class NBNService(
                        override val type: String,
                        override val status: String,
                        val address: String
                    ) : Service()

                    @JsonClass(generateAdapter = true)
                    data class VoIPService(
                        override val type: String,
                        override val status: String,
                        val address: String
                    ) : Service()

                    @JsonClass(generateAdapter = true)
                    data class MobileService(
                        override val type: String,
                        override val status: String,
                        val mobileNumber: String
                    ) : Service()
                }
            }

            /**
             * Has only the shared fields and no services, so its JSON needs nothing beyond type
             * and accountNumber.
             */
            @JsonClass(generateAdapter = true)
            data class FailedTelcoAccount(
                override val type: String,
                override val accountNumber: String
            ) : Account()
        }
    }
}
