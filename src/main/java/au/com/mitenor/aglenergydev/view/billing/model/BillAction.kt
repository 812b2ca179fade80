/*
 * Models the rows of a bill actions list as a sealed hierarchy, so a when over BillAction can
 * cover every case. Headers and payment rows each split into energy and telco variants. The isLast
 * flags mark the row that ends the list, and they default to false except on SmoothingDetail.
 */
package au.com.mitenor.aglenergydev.view.billing.model

import au.com.mitenor.aglenergydev.domain.billing.model.BillListProperty
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.view.util.Equatable

sealed class BillAction : Equatable {
    sealed class Header : BillAction() {
        data class Energy(val resourceType: ResourceType, val amount: Double? = null) : Header()
        data class Telco(val title: String) : Header()
    }

    data class PaymentAssistance(val isLast: Boolean = false) : BillAction()

    sealed class MakePayment : BillAction() {
        data class Energy(val isLast: Boolean = false) : MakePayment()
        /**
         * Unlike the energy variant, this row carries the whole telco account rather than a
         * position flag.
         */
        data class Telco(val account: BillListProperty.Telecommunications.Success.Account) : MakePayment()
    }

    data class SmoothingDetail(val isLast: Boolean = true) : BillAction()
}
