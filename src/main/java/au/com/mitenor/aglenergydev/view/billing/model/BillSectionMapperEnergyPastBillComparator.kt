/*
 * Sorts pairs whose first element is a Bill.Energy by issue date, latest first; any other element
 * type throws ClassCastException.
 */
package au.com.mitenor.aglenergydev.view.billing.model

import au.com.mitenor.aglenergydev.domain.billing.model.Bill

class BillSectionMapperEnergyPastBillComparator<T> : Comparator<T> {
    override fun compare(p1: T, p2: T): Int {
        return compareValues(
            ((p2 as Pair<*, *>).first as Bill.Energy).issueDate,
            ((p1 as Pair<*, *>).first as Bill.Energy).issueDate
        )
    }
}
