/*
 * Builds the flat list of BillSection rows for the billing list from BillListProperty models. map
 * picks the path from the page type. Each path appends to one mutable list and gives every row the
 * list size at the moment it is added as its id, so ids run 0, 1, 2 in display order. The
 * current-bills path adds a header per property and one row per contract or account built from its
 * first bill, plus a past-bills row when some contract or account has more than one bill. The
 * past-bills paths take the remaining bills, sort them and group them under year sub-headers.
 * Shared helpers format money, periods, icons, titles and accessibility labels.
 */
package au.com.mitenor.aglenergydev.view.billing.model

import android.content.res.Resources
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.billing.model.ContractImpediment
import au.com.mitenor.aglenergydev.data.billing.model.PaymentStatus
import au.com.mitenor.aglenergydev.domain.billing.model.Bill
import au.com.mitenor.aglenergydev.domain.billing.model.BillListProperty
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.abs

/**
 * Turns the v2 billing properties into the rows of the bill list. A null page type gives the
 * top-level list (current bills, with a past-bills row per property); an Energy or
 * Telecommunications page type gives the past bills of the one property passed, newest first and
 * grouped under a sub-header per issue year.
 */
object BillSectionMapper {

    /**
     * Locale.US renders amounts with a "$" prefix, e.g. 123.4 as "$123.40", as on the details
     * screens.
     */
    private val currencyFormatter: NumberFormat = NumberFormat.getCurrencyInstance(Locale.US)
    /**
     * Two-digit day, full English month name and four-digit year; used for issue dates and for the
     * end of a period, where the year has to appear.
     */
    private val dayMonthYearFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("dd MMMM yyyy", Locale.ENGLISH)
    /**
     * The same pattern without the year; used for due dates and for the start of a period when an
     * end date follows.
     */
    private val dayMonthFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("dd MMMM", Locale.ENGLISH)

    /**
     * Energy pages keep only Energy properties and telco pages keep only successful telco
     * properties, so any other kind passed in yields no rows.
     */
    fun map(
        properties: List<BillListProperty>,
        resources: Resources,
        pageType: ProductType?
    ): List<BillSection> = when (pageType) {
        null -> mapCurrentBills(properties, resources)
        is ProductType.Energy -> mapEnergyPastBills(properties.filterIsInstance<BillListProperty.Energy>(), resources)
        is ProductType.Telecommunications -> mapTelcoPastBills(
            properties.filterIsInstance<BillListProperty.Telecommunications.Success>(),
            resources
        )
    }

    // region Current bills

    private fun mapCurrentBills(properties: List<BillListProperty>, resources: Resources): List<BillSection> {
        val sections = mutableListOf<BillSection>()
        properties.forEach { property ->
            when (property) {
                is BillListProperty.Energy -> mapEnergyProperty(property, resources, sections)
                is BillListProperty.Telecommunications -> mapTelcoProperty(property, resources, sections)
                // The v3 kinds are mapped by BillSectionMapperV3.
                else -> Unit
            }
        }
        return sections
    }

    private fun mapEnergyProperty(
        property: BillListProperty.Energy,
        resources: Resources,
        sections: MutableList<BillSection>
    ) {
        // isFirst is true only while the list is still empty, so only the very first header of the
        // whole list is marked first.
        sections.add(BillSection.Header(id = sections.size, title = property.address, isFirst = sections.isEmpty()))
        property.contracts.forEachIndexed { index, contract ->
            // The first bill of a contract is its payable (or placeholder) entry; the paid bills
            // follow it.
            val bill = contract.bills.firstOrNull() ?: Bill.Energy()
            // The fallback Bill.Energy() lets a contract with no bills still produce a row.
            val amountPayable = bill.amountPayable
            // The first matching case wins: an in-flight contract gets no action, then overdue,
            // credit, paid and due date are tried in that order. Example: -20.0 on a contract that
            // is not overdue shows the credit text, and 0.0 shows the paid text even when the
            // status is not PAID.
            val action = when {
                contract.impediment == ContractImpediment.Energy.IN_FLIGHT -> null
                contract.isOverdue -> resources.getString(R.string.bill_details_due_date_overdue)
                amountPayable != null && amountPayable < 0 -> resources.getString(R.string.billing_list_action_credit)
                bill.paymentStatus == PaymentStatus.Energy.PAID || amountPayable == 0.0 ->
                    resources.getString(R.string.bill_details_instalment_plan_instalment_paid)
                bill.dueDate != null -> resources.getString(R.string.bill_details_due_date, bill.dueDate.format(dayMonthFormatter))
                else -> null
            }
            // Only an OUTSTANDING bill counts; this flag picks the "bill" title for the
            // accessibility label and is also stored on the row.
            val hasBill = bill.paymentStatus == PaymentStatus.Energy.OUTSTANDING
            // With neither date the status is empty, and mapAccessibilityLabel then drops it from
            // the label.
            val status = mapPeriod(bill.startDate, bill.endDate, resources).orEmpty()
            // A null amount gives an empty string rather than a zero amount.
            val amount = amountPayable?.let { formatCurrency(it) }.orEmpty()
            sections.add(
                BillSection.EnergyBill(
                    id = sections.size,
                    resourceType = contract.resourceType,
                    icon = mapResourceIcon(contract.resourceType, contract.impediment != ContractImpediment.Energy.IN_FLIGHT),
                    status = status,
                    amount = amount,
                    accessibilityLabel = mapAccessibilityLabel(
                        resources.getString(mapResourceTitle(contract.resourceType, hasBill)), status, amount, action
                    ),
                    amountTextColor = mapAmountColor(amountPayable),
                    actionTextColor = if (contract.isOverdue) R.color.waratah_red else R.color.black,
                    isActionable = contract.impediment != ContractImpediment.Energy.IN_FLIGHT,
                    hasBill = hasBill,
                    property = property,
                    contractNumber = contract.contractNumber,
                    billId = bill.id,
                    action = action,
                    nextPaymentDate = if (contract.hasDirectDebit) contract.nextPaymentDate else null,
                    nextBillDate = contract.nextBillDate,
                    isLast = index == property.contracts.lastIndex
                )
            )
        }
        // Paid bills live on the past-bills page, reached through one row per property.
        if (property.contracts.any { it.bills.size > 1 }) {
            // Added after the contract rows, so its id is the next index after the last bill row
            // of this property.
            sections.add(mapPastBillsRow(sections.size, property, resources))
        }
    }

    internal fun mapTelcoProperty(
        property: BillListProperty.Telecommunications,
        resources: Resources,
        sections: MutableList<BillSection>
    ) {
        val title = resources.getString(R.string.billing_list_telco)
        // The telco header always uses the fixed telco title, whereas energy headers use the
        // property address.
        sections.add(BillSection.Header(id = sections.size, title = title, isFirst = sections.isEmpty()))
        when (property) {
            is BillListProperty.Telecommunications.Success -> {
                // Each account yields exactly one row: a bill row for a TelcoAccount, or an error
                // row carrying its messaging entry point for a TelcoAccountError. isLast is
                // measured against all accounts, so when the final account is an error, no bill
                // row is marked last.
                property.accounts.forEachIndexed { index, account ->
                    sections.add(
                        when (account) {
                            is BillListProperty.Telecommunications.Success.Account.TelcoAccount ->
                                mapTelcoAccount(sections.size, property, account, resources, index == property.accounts.lastIndex)
                            is BillListProperty.Telecommunications.Success.Account.TelcoAccountError ->
                                mapError(sections.size, ProductType.Telecommunications, account.messagingEntrypoint, resources)
                        }
                    )
                }
                // A null flag (the v2 list, whose accounts carry their past bills) counts as success.
                when (property.arePastBillsSuccessful) {
                    // Even with a true or null flag, the row appears only when some TelcoAccount
                    // has more than one bill.
                    true, null -> if (property.accounts.any {
                            it is BillListProperty.Telecommunications.Success.Account.TelcoAccount && it.bills.size > 1
                        }) {
                        sections.add(mapPastBillsRow(sections.size, property, resources))
                    }
                    // A false flag always adds a past-bills error row, whatever the accounts hold.
                    false -> sections.add(
                        BillSection.BillErrorRefactored(
                            id = sections.size,
                            title = resources.getString(R.string.billing_list_past_bills),
                            status = "",
                            productType = ProductType.Telecommunications,
                            messagingEntryPoint = property.pastBillsMessagingEntryPoint
                        )
                    )
                }
            }
            is BillListProperty.Telecommunications.Error -> sections.add(
                BillSection.BillError(
                    id = sections.size,
                    icon = R.drawable.ic_telco_inflight_or_inactive,
                    title = resources.getString(R.string.account_telco_service_unavailable),
                    status = ""
                )
            )
            is BillListProperty.Telecommunications.ErrorRefactored -> sections.add(
                mapError(sections.size, ProductType.Telecommunications, property.messagingEntrypoint, resources)
            )
        }
    }

    /**
     * The current bill of an account is its first bill. With no bill the row has no id, so a tap
     * opens the payment actions instead of the details.
     */
    private fun mapTelcoAccount(
        id: Int,
        property: BillListProperty.Telecommunications.Success,
        account: BillListProperty.Telecommunications.Success.Account.TelcoAccount,
        resources: Resources,
        isLast: Boolean
    ): BillSection.TelecommunicationsBill {
        val bill = account.bills.firstOrNull()
        val title = resources.getString(BillActionMapper.mapTelcoTitle(account))
        // The status prefers the account identifier, then the current bill's issue date with its
        // year, and otherwise is empty.
        val status = account.identifier
            ?: bill?.let { resources.getString(R.string.bill_details_nbn_issue_date, it.issueDate.format(dayMonthYearFormatter)) }
            ?: ""
        val isOverdue = bill?.paymentStatus == PaymentStatus.Telecommunications.OVERDUE
        // Order matters: an overdue bill shows overdue even when the amount is a credit. Otherwise
        // an extended due date takes the place of the bill's own due date, and with neither date
        // the action is empty.
        val action = when {
            isOverdue -> resources.getString(R.string.bill_details_due_date_overdue)
            account.payableAmount < 0 -> resources.getString(R.string.billing_list_action_credit)
            account.payableAmount == 0.0 -> resources.getString(R.string.bill_details_instalment_plan_instalment_paid)
            else -> (account.extendedPaymentDueDate ?: bill?.dueDate)
                ?.let { resources.getString(R.string.bill_details_due_date, it.format(dayMonthFormatter)) }
                .orEmpty()
        }
        val amount = formatCurrency(account.payableAmount)
        // Any impediment switches the icon to the inactive one, but only IN_FLIGHT makes the row
        // not actionable.
        val isActive = account.impediment == null
        return BillSection.TelecommunicationsBill(
            id = id,
            icon = if (isActive) R.drawable.ic_telco_active else R.drawable.ic_telco_inflight_or_inactive,
            title = title,
            status = status,
            action = action,
            amount = amount,
            isActionable = account.impediment != ContractImpediment.Telecommunications.IN_FLIGHT,
            billId = bill?.id,
            accountNumber = account.accountNumber,
            accessibilityLabel = mapAccessibilityLabel(title, status, amount, action),
            amountTextColor = mapAmountColor(account.payableAmount),
            actionTextColor = if (isOverdue) R.color.waratah_red else R.color.black,
            property = property,
            hasDirectDebit = account.hasDirectDebit,
            nextPaymentDate = account.nextPaymentDate,
            isLast = isLast
        )
    }

    // endregion

    // region Past bills

    /**
     * Paid bills of every contract, newest issue first, under one sub-header per year. Bills
     * without an id or issue date cannot be opened or placed, so they are left out.
     */
    private fun mapEnergyPastBills(properties: List<BillListProperty.Energy>, resources: Resources): List<BillSection> {
        val sections = mutableListOf<BillSection>()
        properties.forEach { property ->
            sections.add(BillSection.Header(id = sections.size, title = property.address, isFirst = sections.isEmpty()))
            // drop(1) skips the first bill of each contract, which is the one the current list
            // shows. Each remaining bill keeps its contract so that its row can show the
            // contract's resource type.
            val pastBills = property.contracts
                .flatMap { contract -> contract.bills.drop(1).map { bill -> bill to contract } }
                .filter { (bill, _) -> bill.id != null && bill.issueDate != null }
                .sortedWith(BillSectionMapperEnergyPastBillComparator())
            // The filter above guarantees issueDate is set, so the !! here and bill.id!! below do
            // not throw. groupBy keeps the sorted order inside each year.
            addGroupedByYear(
                sections, pastBills, { (bill, _) -> bill.issueDate!!.year }, BillSectionMapperFirstDescendingComparator()
            ) { id, (bill, contract), isLast ->
                val amount = bill.amount?.let { formatCurrency(it) }.orEmpty()
                mapPastBill(id, contract.resourceType, bill.startDate, bill.endDate, amount, bill.id!!, isLast, resources)
            }
        }
        return sections
    }

    /**
     * Telco past bills open the telco details, so they are built as telco rows that carry their
     * bill id rather than as energy past-bill rows.
     */
    internal fun mapTelcoPastBills(
        properties: List<BillListProperty.Telecommunications.Success>,
        resources: Resources,
        billComparator: Comparator<Pair<Bill.Telecommunications, BillListProperty.Telecommunications.Success.Account.TelcoAccount>> =
            BillSectionMapperTelcoPastBillComparator(),
        yearComparator: Comparator<Int> = BillSectionMapperSecondDescendingComparator()
    ): List<BillSection> {
        val sections = mutableListOf<BillSection>()
        properties.forEach { property ->
            val pastBills = property.accounts
                .filterIsInstance<BillListProperty.Telecommunications.Success.Account.TelcoAccount>()
                .flatMap { account -> account.bills.drop(1).map { bill -> bill to account } }
                .sortedWith(billComparator)
            // The comparators are parameters with defaults, so the order of bills and of years can
            // be replaced when calling.
            addGroupedByYear(sections, pastBills, { (bill, _) -> bill.issueDate.year }, yearComparator) { id, (bill, account), isLast ->
                mapTelcoPastBill(id, property, account, bill, resources, isLast)
            }
        }
        return sections
    }

    private fun mapTelcoPastBill(
        id: Int,
        property: BillListProperty.Telecommunications.Success,
        account: BillListProperty.Telecommunications.Success.Account.TelcoAccount,
        bill: Bill.Telecommunications,
        resources: Resources,
        isLast: Boolean
    ): BillSection.TelecommunicationsBill {
        val title = resources.getString(BillActionMapper.mapTelcoTitle(account))
        // A past telco row always shows the issue date, never the account identifier the current
        // row may use.
        val status = resources.getString(R.string.bill_details_nbn_issue_date, bill.issueDate.format(dayMonthYearFormatter))
        val amount = formatCurrency(bill.amount)
        // Past rows are always actionable and always use the generic bill icon and the grey amount
        // colour, whatever the sign of the amount.
        return BillSection.TelecommunicationsBill(
            id = id,
            icon = R.drawable.ic_general_bill_36,
            title = title,
            status = status,
            amount = amount,
            isActionable = true,
            billId = bill.id,
            accountNumber = account.accountNumber,
            accessibilityLabel = mapAccessibilityLabel(title, status, amount, null),
            amountTextColor = R.color.grey_6,
            property = property,
            isLast = isLast
        )
    }

    /**
     * Adds the rows under one sub-header per issue year, the years in the comparator's order; the last
     * row of each year is marked last.
     */
    internal fun <T> addGroupedByYear(
        sections: MutableList<BillSection>,
        items: List<T>,
        year: (T) -> Int,
        yearComparator: Comparator<Int>,
        row: (id: Int, item: T, isLast: Boolean) -> BillSection
    ) {
        // groupBy keeps the first-seen order of items within each year, so the caller's sort order
        // carries into every group.
        val years = items.groupBy(year)
        // Example: items in years Y1, Y2, Y2 with a comparator that puts Y2 first give SubHeader
        // Y2 marked first, its two rows with the second marked last, then SubHeader Y1 and its
        // single row marked last.
        years.keys.sortedWith(yearComparator).forEachIndexed { yearIndex, issueYear ->
            sections.add(BillSection.SubHeader(id = sections.size, title = issueYear.toString(), isFirst = yearIndex == 0))
            val bills = years.getValue(issueYear)
            bills.forEachIndexed { index, item -> sections.add(row(sections.size, item, index == bills.lastIndex)) }
        }
    }

    internal fun mapPastBill(
        id: Int,
        resourceType: ResourceType,
        startDate: LocalDate?,
        endDate: LocalDate?,
        amount: String,
        billId: String,
        isLast: Boolean,
        resources: Resources
    ): BillSection.PastBill {
        // A past bill always exists, so it always gets the "bill" title and the active icon.
        val title = resources.getString(mapResourceTitle(resourceType, true))
        val status = mapPeriod(startDate, endDate, resources).orEmpty()
        return BillSection.PastBill(
            id = id,
            icon = mapResourceIcon(resourceType, true),
            title = title,
            status = status,
            amount = amount,
            billId = billId,
            accessibilityLabel = mapAccessibilityLabel(title, status, amount),
            isLast = isLast
        )
    }

    /**
     * Always marked last, because it closes its property's block; the caller passes the current
     * list size as its id.
     */
    internal fun mapPastBillsRow(id: Int, property: BillListProperty, resources: Resources): BillSection.Property {
        val title = resources.getString(R.string.billing_list_past_bills)
        return BillSection.Property(
            id = id,
            icon = R.drawable.ic_general_bill_36,
            title = title,
            subtitle = null,
            property = property,
            accessibilityLabel = title,
            isLast = true
        )
    }

    // endregion

    // region Shared pieces

    /**
     * "01 March - 31 March 2024"; with one date missing that side is left empty, as on the
     * details screen.
     */
    internal fun mapError(id: Int, productType: ProductType, messagingEntryPoint: String, resources: Resources) =
        BillSection.BillErrorRefactored(
            id = id,
            title = resources.getString(R.string.account_telco_service_unavailable),
            status = "",
            productType = productType,
            messagingEntryPoint = messagingEntryPoint
        )

    /**
     * Both dates missing gives null so callers can drop the status. With both dates, the start
     * leaves out the year and the end keeps it. With only a start date, the start keeps its year
     * and the end slot is empty; with only an end date, the start slot is empty.
     */
    internal fun mapPeriod(startDate: LocalDate?, endDate: LocalDate?, resources: Resources): String? = when {
        startDate == null && endDate == null -> null
        else -> resources.getString(
            R.string.date_range,
            startDate?.format(if (endDate != null) dayMonthFormatter else dayMonthYearFormatter).orEmpty(),
            endDate?.format(dayMonthYearFormatter).orEmpty()
        )
    }

    /**
     * abs drops the sign, so -12.5 and 12.5 both give "$12.50"; callers mark credits through the
     * colour and the action text instead.
     */
    internal fun formatCurrency(amount: Double): String = currencyFormatter.format(abs(amount))

    internal fun formatDueDate(date: LocalDate, resources: Resources): String =
        resources.getString(R.string.bill_details_due_date, date.format(dayMonthFormatter))

    /**
     * Same day-count wording as the bill rows: today, tomorrow, or in N days.
     */
    internal fun mapDirectDebitText(nextPaymentDate: LocalDate, resources: Resources): String {
        // Counts whole days from today on the device clock. Example: a date three days ahead gives
        // 3 and the days string filled with "3"; a past date gives a negative count, which falls
        // to the last branch with an empty fill.
        val days = ChronoUnit.DAYS.between(LocalDate.now(), nextPaymentDate)
        return when {
            days == 0L -> resources.getString(
                R.string.billing_list_direct_debit,
                resources.getString(R.string.billing_list_direct_debit_today)
            )
            days == 1L -> resources.getString(
                R.string.billing_list_direct_debit,
                resources.getString(R.string.billing_list_direct_debit_tomorrow)
            )
            days > 1L -> resources.getString(R.string.billing_list_direct_debit_days, days.toString())
            else -> resources.getString(R.string.billing_list_direct_debit, "")
        }
    }

    /**
     * A credit (negative amount) is shown in green, anything else in black.
     */
    internal fun mapAmountColor(amount: Double?): Int =
        if (amount != null && amount < 0) R.color.daintree_green else R.color.black

    /**
     * Solar is checked before activity, so a solar meter always gets a solar icon. Plain
     * electricity that is not active gets the in-flight icon.
     */
    internal fun mapResourceIcon(resourceType: ResourceType, isActive: Boolean): Int = when (resourceType) {
        is ResourceType.Electricity -> when {
            resourceType.isSolar && isActive -> R.drawable.ic_resource_electricity_solar_active
            resourceType.isSolar -> R.drawable.ic_resource_electricity_solar_inflight_or_inactive
            isActive -> R.drawable.ic_resource_electricity_active
            else -> R.drawable.ic_resource_electricity_inflight
        }
        is ResourceType.Gas -> if (isActive) R.drawable.ic_resource_gas_active else R.drawable.ic_resource_gas_inflight_or_inactive
    }

    /**
     * The same headings the list rows show: the "bill" variant only when a bill exists.
     */
    internal fun mapResourceTitle(resourceType: ResourceType, hasBill: Boolean): Int = when (resourceType) {
        is ResourceType.Electricity ->
            if (hasBill) R.string.billing_list_title_electricity_bill else R.string.billing_list_title_electricity
        is ResourceType.Gas -> if (hasBill) R.string.billing_list_title_gas_bill else R.string.billing_list_title_gas
    }

    /**
     * Null and empty parts are dropped before joining, so a row without an action reads as "Title,
     * status, $10.00" with no empty entries.
     */
    internal fun mapAccessibilityLabel(vararg parts: String?): String =
        parts.filterNot { it.isNullOrEmpty() }.joinToString(", ")

    // endregion
}
