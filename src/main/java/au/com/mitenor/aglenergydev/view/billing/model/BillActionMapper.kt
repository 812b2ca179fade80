/*
 * Turns billing data into ordered lists of bill actions. Energy lists come from a
 * BillActionContract, and telco lists come from a telco account plus Resources for the header
 * text. Every list starts with a header followed by a make-payment action, appended in a fixed
 * order.
 */
package au.com.mitenor.aglenergydev.view.billing.model

import android.content.res.Resources
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.domain.billing.model.BillListProperty

object BillActionMapper {

    /**
     * With smoothing on, it returns four entries: a header carrying the balance, payment,
     * assistance, then smoothing detail. With smoothing off, it returns three: a header without
     * balance and PaymentAssistance built with true.
     */
    fun mapEnergyActionList(contract: BillActionContract): List<BillAction> {
        val actions = mutableListOf<BillAction>()
        if (contract.hasBillSmoothing) {
            actions.add(BillAction.Header.Energy(contract.resourceType, contract.balance))
            actions.add(BillAction.MakePayment.Energy())
            actions.add(BillAction.PaymentAssistance())
            actions.add(BillAction.SmoothingDetail())
        } else {
            actions.add(BillAction.Header.Energy(contract.resourceType))
            actions.add(BillAction.MakePayment.Energy())
            actions.add(BillAction.PaymentAssistance(true))
        }

        return actions
    }

    fun mapTelcoActionList(
        account: BillListProperty.Telecommunications.Success.Account.TelcoAccount,
        resources: Resources
    ): List<BillAction> {
        val actions = mutableListOf<BillAction>()

        // The title id is resolved to text here, so the header holds a string rather than a
        // resource id.
        val title = resources.getString(mapTelcoTitle(account))

        actions.add(BillAction.Header.Telco(title))
        actions.add(BillAction.MakePayment.Telco(account))

        return actions
    }

    // Only four service mixes get a specific title. Any other mix, including mobile with home
    // phone or no service at all, falls back to the generic telco title. The bill list rows use it too.
    internal fun mapTelcoTitle(account: BillListProperty.Telecommunications.Success.Account.TelcoAccount): Int =
        when {
            // The branches exclude one another, so their order is irrelevant; for example,
            // broadband plus mobile without home phone matches only the fourth.
            account.hasMobile && !account.hasBroadBand && !account.hasHomePhone -> R.string.billing_list_mobile
            !account.hasMobile && account.hasBroadBand && !account.hasHomePhone -> R.string.billing_list_nbn_tm
            !account.hasMobile && account.hasBroadBand && account.hasHomePhone -> R.string.billing_list_nbn_tm_and_home_phone
            account.hasMobile && account.hasBroadBand && !account.hasHomePhone -> R.string.billing_list_nbn_tm_and_mobile
            else -> R.string.billing_list_telco
        }
}
