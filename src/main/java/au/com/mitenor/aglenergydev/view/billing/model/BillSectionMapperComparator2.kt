/*
 * Sorts numbers descending by truncated Int value; a non-Number element throws ClassCastException.
 */
package au.com.mitenor.aglenergydev.view.billing.model

class BillSectionMapperSecondDescendingComparator<T> : Comparator<T> {
    override fun compare(p1: T, p2: T): Int {
        return compareValues((p2 as Number).toInt(), (p1 as Number).toInt())
    }
}
