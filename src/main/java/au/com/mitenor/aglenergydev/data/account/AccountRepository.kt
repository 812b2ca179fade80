/*
 * Fetches account screen data from the v2/account endpoint through a Retrofit interface and
 * exposes it as a flow of Either results. The repository's get delegates to Api.get, then chains
 * toEither and leftMap, handing what leftMap receives to ApiExceptionMapper.map. The companion
 * object holds Moshi polymorphic adapter factories that pick a concrete subclass of Account,
 * TelcoAccount.Service, AccountItem and Item from each JSON object's "type" field. They shape
 * parsing only once added to the Moshi instance that Retrofit uses.
 */
package au.com.mitenor.aglenergydev.data.account

import au.com.mitenor.aglenergydev.data.account.model.AccountResponse
import au.com.mitenor.aglenergydev.data.account.model.AccountResponse.AccountWrapper.Account
import au.com.mitenor.aglenergydev.data.account.model.AccountResponse.AccountWrapper.Account.TelcoAccount
import au.com.mitenor.aglenergydev.data.account.model.AccountResponse.Section.Item
import au.com.mitenor.aglenergydev.data.common.ApiExceptionMapper
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.util.leftMap
import au.com.mitenor.aglenergydev.util.toEither

import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory

import kotlinx.coroutines.flow.Flow

import retrofit2.http.GET

class AccountRepository(private val api: Api) : AccountContract.Repository {

    interface Api {
        @GET("v2/account")
        fun get(): Flow<AccountResponse>
    }

    override fun get(): Flow<Either<AccountResponse>> =
        api
            .get()
            .toEither()
            .leftMap { ApiExceptionMapper.map(it) }


    companion object {


        /**
         * Label matching is exact and case-sensitive, and no default subtype is set, so an object
         * whose "type" is missing or unlisted makes parsing throw.
         */
        val accountTypesFactory: PolymorphicJsonAdapterFactory<Account> = PolymorphicJsonAdapterFactory.of(Account::class.java, "type")
            .withSubtype(Account.EnergyAccount::class.java, "energyAccount")
            .withSubtype(Account.TelcoAccount::class.java, "telcoAccount")
            .withSubtype(Account.FailedTelcoAccount::class.java, "failedTelcoAccount")

        /**
         * Service labels here are capitalised ("NBN", "VoIP", "Mobile"), unlike the camel-case
         * labels in the other factories, and must match the JSON exactly.
         */
        val accountTelcoServiceFactory: PolymorphicJsonAdapterFactory<TelcoAccount.Service> = PolymorphicJsonAdapterFactory.of(TelcoAccount.Service::class.java, "type")
            .withSubtype(TelcoAccount.Service.NBNService::class.java, "NBN")
            .withSubtype(TelcoAccount.Service.VoIPService::class.java, "VoIP")
            .withSubtype(TelcoAccount.Service.MobileService::class.java, "Mobile")

        val accountSectionItemAdapterFactory: PolymorphicJsonAdapterFactory<Item.AccountItemWrapper.AccountItem> = PolymorphicJsonAdapterFactory.of(Item.AccountItemWrapper.AccountItem::class.java, "type")
            .withSubtype(Item.AccountItemWrapper.AccountItem.AccountWebLink::class.java, "accountWeblink")
            .withSubtype(Item.AccountItemWrapper.AccountItem.AccountMessagingInfo::class.java, "accountMessagingInfo")
            .withSubtype(Item.AccountItemWrapper.AccountItem.FailedTelcoAccountsMessagingInfo::class.java, "failedTelcoAccountsMessagingInfo")

        /**
         * Item labels are lower case and differ from the AccountItem labels above, for example
         * "weblink" versus "accountWeblink", so the two factories never share a label.
         */
        val accountAdapterFactory: PolymorphicJsonAdapterFactory<Item> = PolymorphicJsonAdapterFactory.of(Item::class.java, "type")
            .withSubtype(Item.WebLink::class.java, "weblink")
            .withSubtype(Item.MessagingInfo::class.java, "messagingInfo")
            .withSubtype(Item.Menu::class.java, "menu")
            .withSubtype(Item.SignOut::class.java, "signout")
            .withSubtype(Item.Properties::class.java, "properties")
            .withSubtype(Item.Accounts::class.java, "accounts")
            .withSubtype(Item.Notifications::class.java, "notifications")
            .withSubtype(Item.TelecommunicationInfo::class.java, "telecommunicationinfo")
    }

}
