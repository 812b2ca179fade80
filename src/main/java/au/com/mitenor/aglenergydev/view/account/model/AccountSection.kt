/*
 * Models every kind of row the account screen can show as one sealed hierarchy, so a `when` over
 * an AccountSection can cover each case exhaustively. Each concrete case is a data class marked
 * @Parcelize, so lists of sections can go into a Bundle. Menu holds further sections, so the cases
 * can form a tree.
 */
package au.com.mitenor.aglenergydev.view.account.model

import android.os.Parcelable
import androidx.annotation.StringRes
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.view.util.Equatable
import kotlinx.parcelize.Parcelize

/**
 * Every leaf is a data class, so equality compares all of its constructor properties.
 */
sealed class AccountSection : Parcelable, Equatable {
    @Parcelize
    data class Header(val title: String) : AccountSection()

    @Parcelize
    data class WebLink(
        val title: String,
        val icon: String,
        val webUrl: WebUrl,
        val analytic: String
    ) : AccountSection()

    @Parcelize
    data class Messaging(
        val title: String,
        val icon: String,
        val shouldShowBadge: Boolean = false,
        val analytic: String,
        val entryPoint: String
    ) : AccountSection()

    @Parcelize
    data class NotificationPreference(
        val title: String,
        val icon: String,
        val analytic: String
    ) : AccountSection()

    @Parcelize
    data class Menu(
        val title: String,
        val icon: String,
        val sections: List<AccountSection>,
        val shouldShowBadge: Boolean = false,
        val analytic: String
    ) : AccountSection()

    @Parcelize
    data class Property(
        val contractAccountNumber: String,
        val address: String,
        val resourceTypes: List<String>,
        val webUrl: WebUrl,
        val analytic: String
    ) : AccountSection()

    sealed class Account : AccountSection() {
        /**
         * accountDetail and analytic are nullable here, while the analytic of the sections outside
         * Account is not.
         */
        abstract val accountDetail: String?
        abstract val accountNumber: String
        abstract val analytic: String?
        abstract val resourceTypes: List<String>

        @Parcelize
        data class AccountMessagingInfo(
            override val accountNumber: String,
            override val resourceTypes: List<String>,
            override val accountDetail: String?,
            override val analytic: String?,
            val entryPoint: String
        ) : Account()

        @Parcelize
        data class AccountWebLink(
            override val accountNumber: String,
            override val resourceTypes: List<String>,
            override val accountDetail: String?,
            override val analytic: String?,
            val authenticated: Boolean,
            val webUrl: String
        ) : Account()
    }

    @Parcelize
    data class FailedTelcoAccount(val entryPoint: String) : AccountSection()

    @Parcelize
    data class SignOut(
        val title: String,
        val icon: String
    ) : AccountSection()

    @Parcelize
    data class Telco(
        @StringRes val titleRes: Int,
        val icon: String,
    ) : AccountSection()

    @Parcelize
    data class Acknowledgments(
        val analytic: String
    ) : AccountSection()
}
