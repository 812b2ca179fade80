/*
 * Checks how BillListPropertyMapper turns an energy billing list into the domain's
 * BillListProperty.Energy: the order of each contract's bills, the placeholder bill for
 * bill-smoothing and in-flight contracts, and which contracts get smoothing and extension links.
 * The helpers build contracts that each hold one paid and one outstanding bill, and map them with
 * fixed templated links. Each test then changes only the impediment and whether the contract can
 * get a payment extension.
 */
package au.com.mitenor.aglenergydev.domain.billing.model

import au.com.mitenor.aglenergydev.data.billing.model.BillingListProperty
import au.com.mitenor.aglenergydev.data.billing.model.ContractImpediment
import au.com.mitenor.aglenergydev.data.billing.model.PaymentStatus
import au.com.mitenor.aglenergydev.data.common.Link
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.threeten.bp.LocalDate
import au.com.mitenor.aglenergydev.data.billing.model.Bill as DataBill

class BillListPropertyMapperTest {

    /**
     * Every bill has the same amount and dates, so only its id and payment status tell bills apart
     * in the assertions.
     */
    private fun bill(id: String, status: PaymentStatus.Energy) =
        DataBill.Energy(id = id, amount = 10.0, paymentStatus = status, startDate = LocalDate.of(2024, 1, 1), endDate = LocalDate.of(2024, 3, 31))

    /**
     * The paid bill is listed before the outstanding one, so the tests can see the mapper reorder
     * them; the payable amount is 99.0 and the smoothing amount is 30.0.
     */
    private fun contract(
        number: String,
        impediment: ContractImpediment.Energy?,
        eligibleForExtension: Boolean = false
    ) = BillingListProperty.Energy.Contract(
        contractNumber = number,
        resourceType = ResourceType.Gas,
        bills = listOf(bill("$number-paid", PaymentStatus.Energy.PAID), bill("$number-due", PaymentStatus.Energy.OUTSTANDING)),
        instalmentPlan = null,
        payableAmount = 99.0,
        billSmoothingAmount = 30.0,
        impediment = impediment,
        isEligibleForPaymentExtension = eligibleForExtension
    )

    /**
     * Both links are templated on {contractNumber}, and only the smoothing link is authenticated,
     * which the URL-type assertions rely on; the cast fails if the mapper returns another kind.
     */
    private fun map(vararg contracts: BillingListProperty.Energy.Contract) = BillListPropertyMapper.map(
        BillingListProperty.Energy(
            address = "1 Main St",
            accountNumber = "A1",
            contracts = contracts.toList(),
            billSmoothing = Link(authenticated = true, templated = "https://x/smoothing/{contractNumber}"),
            paymentExtension = Link(authenticated = false, templated = "https://x/extension/{contractNumber}")
        )
    ) as BillListProperty.Energy

    @Test
    fun `the payable bill comes first with the contract's amount, then the paid bills`() {
        // Destructuring takes the first two mapped contracts, in the order they were passed in.
        val (restricted, plain) = map(contract("R", ContractImpediment.Energy.RESTRICTED), contract("P", null)).contracts

        assertEquals(listOf("R-due", "R-paid"), restricted.bills.map { it.id })
        // Only the outstanding bill carries the contract's payable amount of 99.0; the paid bill
        // has none.
        assertEquals(listOf(99.0, null), restricted.bills.map { it.amountPayable })
        assertEquals(listOf("P-due", "P-paid"), plain.bills.map { it.id })
    }

    @Test
    fun `bill smoothing and in-flight contracts show one placeholder instead of the unpaid bill`() {
        val (smoothing, inFlight) = map(
            contract("S", ContractImpediment.Energy.BILL_SMOOTHING),
            contract("F", ContractImpediment.Energy.IN_FLIGHT)
        ).contracts

        // The placeholder has no id of its own: its amount is the smoothing amount of 30.0, and
        // 99.0 is payable.
        assertEquals(Bill.Energy(amount = 30.0, amountPayable = 99.0), smoothing.bills.first())
        assertEquals(Bill.Energy(amountPayable = 99.0), inFlight.bills.first())
        // After the placeholder, only the paid bill remains; the outstanding S-due bill is not
        // shown.
        assertEquals(listOf("S-paid"), smoothing.bills.drop(1).map { it.id })
    }

    @Test
    fun `smoothing and extension links are filled in only for contracts they apply to`() {
        val (smoothing, eligible) = map(
            contract("S", ContractImpediment.Energy.BILL_SMOOTHING),
            contract("E", null, eligibleForExtension = true)
        ).contracts

        // S fills the template's slot, and the authenticated link gives an Authenticated URL.
        assertEquals(WebUrl.Authenticated("https://x/smoothing/S"), smoothing.billSmoothingUrl)
        assertEquals(null, smoothing.paymentExtensionUrl)
        assertEquals(null, eligible.billSmoothingUrl)
        // The extension link is not authenticated, so it gives a Simple URL.
        assertEquals(WebUrl.Simple("https://x/extension/E"), eligible.paymentExtensionUrl)
    }
}
