/*
 * Sorts pairs whose first element is a PastBill.Energy by issue date, latest first, by swapping
 * arguments; any other first element fails its cast.
 */
package au.com.mitenor.aglenergydev.view.billing.model

import au.com.mitenor.aglenergydev.data.billing.model.PastBill

class BillSectionMapperV3EnergyPastBillComparator<T> : Comparator<T> {
    override fun compare(p1: T, p2: T): Int {
        return compareValues(
            ((p2 as Pair<*, *>).first as PastBill.Energy).issueDate,
            ((p1 as Pair<*, *>).first as PastBill.Energy).issueDate
        )
    }
}
