/*
 * Builds the bill list rows for the v3 billing data, with map choosing the builder from the page
 * type. Each builder appends to one mutable list and takes each row's id from the list size just
 * before the row is added, so ids are 0, 1, 2… and match each row's position. Shared
 * BillSectionMapper helpers build the error, header, currency, icon, accessibility and
 * year-grouping parts, while this object decides which rows appear and in what order. The
 * current-bills path walks properties in the given order; the energy past-bills path sorts each
 * address's bills before grouping them by issue year.
 */
package au.com.mitenor.aglenergydev.view.billing.model

import android.content.res.Resources
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.billing.model.Contract
import au.com.mitenor.aglenergydev.domain.billing.model.BillListProperty
import au.com.mitenor.aglenergydev.domain.billing.model.BillListProperty.EnergyAccounts.Success.Account.EnergyAccount
import au.com.mitenor.aglenergydev.domain.billing.model.BillListProperty.EnergyAccounts.Success.Account.EnergyAccountError
import org.threeten.bp.LocalDate

/**
 * Turns the v3 billing properties (energy accounts, energy past bills and telco) into the rows of
 * the bill list. The page type works as in [BillSectionMapper]: null gives the top-level list, a
 * product type gives that product's past bills, newest first under one sub-header per issue year.
 */
object BillSectionMapperV3 {

    /**
     * The telco page keeps only Telecommunications.Success properties, so telco error properties
     * add no rows there. The two V3 comparators are passed through to set the order of bills and
     * year groups.
     */
    fun map(
        properties: List<BillListProperty>,
        resources: Resources,
        pageType: ProductType?
    ): List<BillSection> = when (pageType) {
        null -> mapCurrentBills(properties, resources)
        is ProductType.Energy -> mapEnergyPastBills(properties, resources)
        is ProductType.Telecommunications -> BillSectionMapper.mapTelcoPastBills(
            properties.filterIsInstance<BillListProperty.Telecommunications.Success>(),
            resources,
            BillSectionMapperV3TelcoPastBillComparator(),
            BillSectionMapperV3SecondDescendingComparator()
        )
    }

    // region Current bills

    private fun mapCurrentBills(properties: List<BillListProperty>, resources: Resources): List<BillSection> {
        // Every row below takes its id from sections.size before it is added, so a header added to
        // an empty list gets id 0 and the row after it gets id 1.
        val sections = mutableListOf<BillSection>()
        properties.forEach { property ->
            when (property) {
                is BillListProperty.EnergyAccounts.Success -> property.accounts.forEach { account ->
                    mapEnergyAccount(account, resources, sections)
                }
                is BillListProperty.EnergyAccounts.EnergyError -> {
                    // isFirst is true only when this header is the very first row of the list.
                    sections.add(BillSection.Header(id = sections.size, isFirst = sections.isEmpty()))
                    // The size is read after the header is added, so the error row's id is the
                    // header's id plus one.
                    sections.add(BillSectionMapper.mapError(sections.size, ProductType.Energy, property.messagingEntryPoint, resources))
                }
                // Past bills of every energy account open from one row.
                is BillListProperty.EnergyPastBills.Success -> if (property.pastBills.isNotEmpty()) {
                    // An empty past-bills list adds no row at all.
                    sections.add(BillSectionMapper.mapPastBillsRow(sections.size, property, resources))
                }
                is BillListProperty.EnergyPastBills.Error -> sections.add(
                    BillSection.BillErrorRefactored(
                        id = sections.size,
                        title = resources.getString(R.string.billing_list_past_bills),
                        status = "",
                        productType = ProductType.Energy,
                        messagingEntryPoint = property.messagingEntryPoint
                    )
                )
                is BillListProperty.Telecommunications -> BillSectionMapper.mapTelcoProperty(property, resources, sections)
                // The v2 energy kind is mapped by BillSectionMapper.
                is BillListProperty.Energy -> Unit
            }
        }
        // Rows keep the order of the properties, and each account keeps the order of its
        // contracts.
        return sections
    }

    private fun mapEnergyAccount(
        account: BillListProperty.EnergyAccounts.Success.Account,
        resources: Resources,
        sections: MutableList<BillSection>
    ) {
        // Every account, including an errored one, starts with an address header and an
        // account-number sub-header. The sub-header always has isFirst set.
        sections.add(BillSection.Header(id = sections.size, title = account.address, isFirst = sections.isEmpty()))
        sections.add(
            BillSection.SubHeader(
                id = sections.size,
                title = resources.getString(R.string.bill_details_account_number, account.accountNumber),
                isFirst = true
            )
        )
        // Only the contract at lastIndex gets isLast: with three contracts, only index 2. A failed
        // contract becomes an error row, which has no isLast flag.
        when (account) {
            is EnergyAccount -> account.contracts.forEachIndexed { index, contract ->
                sections.add(
                    when (contract) {
                        is Contract.EnergyContractError ->
                            BillSectionMapper.mapError(sections.size, ProductType.Energy, contract.messagingEntryPoint, resources)
                        else -> mapEnergyContract(sections.size, account, contract, resources, index == account.contracts.lastIndex)
                    }
                )
            }
            is EnergyAccountError ->
                sections.add(BillSectionMapper.mapError(sections.size, ProductType.Energy, account.messagingEntryPoint, resources))
        }
    }

    /**
     * Only a contract with an outstanding bill counts as having a bill; the others open the
     * payment actions when tapped, and an in-flight contract is not tappable.
     */
    private fun mapEnergyContract(
        id: Int,
        account: EnergyAccount,
        contract: Contract,
        resources: Resources,
        isLast: Boolean
    ): BillSection.EnergyAccountBill {
        // Both strings are read on every call, even when neither is used.
        val credit = resources.getString(R.string.billing_list_action_credit)
        val overdue = resources.getString(R.string.bill_details_due_date_overdue)
        // These defaults stand for Inflight: no amount gives empty amount text, with an empty
        // status and no action.
        var amount: Double? = null
        var status = ""
        var action: String? = null
        var isOverdue = false
        var nextPaymentDate: LocalDate? = null
        var nextBillDate: LocalDate? = null
        when (contract) {
            is Contract.WithOutstandingBill -> {
                amount = contract.amount
                // orEmpty gives an empty status when no period text comes back for the dates.
                status = BillSectionMapper.mapPeriod(
                    contract.outstandingBill.startDate, contract.outstandingBill.endDate, resources
                ).orEmpty()
                isOverdue = contract.isOverdue
                // Overdue wins over credit, and credit wins over the due date. An overdue contract
                // at -20.0 shows the overdue text. A missing due date leaves no action.
                action = when {
                    isOverdue -> overdue
                    contract.amount < 0 -> credit
                    else -> contract.outstandingBill.dueDate?.let { BillSectionMapper.formatDueDate(it, resources) }
                }
                nextPaymentDate = contract.nextPaymentDate
            }
            is Contract.BillSmoothing -> {
                amount = contract.amount
                status = resources.getString(
                    R.string.billing_action_title_bill_smoothing,
                    BillSectionMapper.formatCurrency(contract.billSmoothingAmount)
                )
                // A bill-smoothing contract is never marked overdue, so its action text stays
                // black.
                action = if (contract.amount < 0) credit else null
                nextPaymentDate = contract.nextPaymentDate
            }
            is Contract.WithNoOutstandingBill -> {
                amount = contract.amount
                isOverdue = contract.isOverdue
                action = when {
                    isOverdue -> overdue
                    contract.amount < 0 -> credit
                    // Exactly 0.0 shows the instalment-paid text. A positive amount that is not
                    // overdue has no action.
                    contract.amount == 0.0 -> resources.getString(R.string.bill_details_instalment_plan_instalment_paid)
                    else -> null
                }
                // Only this branch sets nextBillDate. It leaves nextPaymentDate null, so no direct
                // debit text follows.
                nextBillDate = contract.nextBillDate
            }
            is Contract.Inflight, is Contract.EnergyContractError -> Unit
        }
        // Bill-smoothing and no-outstanding-bill contracts count as having no bill, even with a
        // non-zero amount.
        val hasBill = contract is Contract.WithOutstandingBill
        val isActionable = contract !is Contract.Inflight
        // Formatting is skipped for a null amount, which leaves the text empty rather than "null".
        val amountText = amount?.let { BillSectionMapper.formatCurrency(it) }.orEmpty()
        // The accessibility label joins the resource title (which depends on hasBill), the status,
        // the amount text and the action.
        return BillSection.EnergyAccountBill(
            id = id,
            resourceType = contract.resourceType,
            icon = BillSectionMapper.mapResourceIcon(contract.resourceType, isActionable),
            status = status,
            amount = amountText,
            accessibilityLabel = BillSectionMapper.mapAccessibilityLabel(
                resources.getString(BillSectionMapper.mapResourceTitle(contract.resourceType, hasBill)),
                status,
                amountText,
                action
            ),
            amountTextColor = BillSectionMapper.mapAmountColor(amount),
            actionTextColor = if (isOverdue) R.color.waratah_red else R.color.black,
            isActionable = isActionable,
            hasBill = hasBill,
            account = account,
            contract = contract,
            action = action,
            // Direct debit wording only applies to accounts paying by direct debit.
            directDebitText = nextPaymentDate
                ?.takeIf { account.hasDirectDebit }
                ?.let { BillSectionMapper.mapDirectDebitText(it, resources) },
            nextBillDate = nextBillDate,
            isLast = isLast
        )
    }

    // endregion

    // region Past bills

    private fun mapEnergyPastBills(properties: List<BillListProperty>, resources: Resources): List<BillSection> {
        // Ids follow the same rule as the current bills: each is the list size at the moment of
        // adding.
        val sections = mutableListOf<BillSection>()
        // Only energy past-bills properties add rows here. Every other kind falls to the else
        // branch and is ignored.
        properties.forEach { property ->
            when (property) {
                is BillListProperty.EnergyPastBills.Success -> property.pastBills.forEach { pastBill ->
                    sections.add(BillSection.Header(id = sections.size, title = pastBill.address, isFirst = sections.isEmpty()))
                    // Each address gets its own header, followed by either its grouped bills or a
                    // single error row.
                    when (pastBill) {
                        is BillListProperty.EnergyPastBills.Success.BaseEnergyPastBill.EnergyPastBill ->
                            mapEnergyPastBill(pastBill, resources, sections)
                        is BillListProperty.EnergyPastBills.Success.BaseEnergyPastBill.EnergyPastBillError ->
                            sections.add(BillSectionMapper.mapError(sections.size, ProductType.Energy, pastBill.messagingEntryPoint, resources))
                    }
                }
                is BillListProperty.EnergyPastBills.Error ->
                    sections.add(BillSectionMapper.mapError(sections.size, ProductType.Energy, property.messagingEntryPoint, resources))
                else -> Unit
            }
        }
        return sections
    }

    private fun mapEnergyPastBill(
        pastBill: BillListProperty.EnergyPastBills.Success.BaseEnergyPastBill.EnergyPastBill,
        resources: Resources,
        sections: MutableList<BillSection>
    ) {
        // Each bill is paired with its resource type before sorting, so the comparator works on
        // pairs. Sorting first means the rows inside each year keep this order.
        val bills = pastBill.bills
            .map { bill -> bill to bill.resourceType }
            .sortedWith(BillSectionMapperV3EnergyPastBillComparator())
        // Bills are keyed by issue year. The row lambda gets the id, the pair and whether the bill
        // is the last one, and builds the row with the amount formatted as currency.
        BillSectionMapper.addGroupedByYear(
            sections, bills, { (bill, _) -> bill.issueDate.year }, BillSectionMapperV3FirstDescendingComparator()
        ) { id, (bill, resourceType), isLast ->
            BillSectionMapper.mapPastBill(
                id, resourceType, bill.startDate, bill.endDate, BillSectionMapper.formatCurrency(bill.amount), bill.id, isLast, resources
            )
        }
    }

    // endregion
}
