/*
 * Sorts numbers largest first by truncated Int value, so 2.9 ties with 2.
 */
package au.com.mitenor.aglenergydev.view.billing.model

class BillSectionMapperFirstDescendingComparator<T> : Comparator<T> {
    override fun compare(p1: T, p2: T): Int {
        return compareValues((p2 as Number).toInt(), (p1 as Number).toInt())
    }
}
