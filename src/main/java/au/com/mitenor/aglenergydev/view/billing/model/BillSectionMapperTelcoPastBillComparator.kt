/*
 * Orders pairs by the issue date of their Bill.Telecommunications first element, latest first, by
 * swapping the arguments to compareValues; a mismatched element fails its cast.
 */
package au.com.mitenor.aglenergydev.view.billing.model

import au.com.mitenor.aglenergydev.domain.billing.model.Bill

class BillSectionMapperTelcoPastBillComparator<T> : Comparator<T> {
    override fun compare(p1: T, p2: T): Int {
        return compareValues(
            ((p2 as Pair<*, *>).first as Bill.Telecommunications).issueDate,
            ((p1 as Pair<*, *>).first as Bill.Telecommunications).issueDate
        )
    }
}
