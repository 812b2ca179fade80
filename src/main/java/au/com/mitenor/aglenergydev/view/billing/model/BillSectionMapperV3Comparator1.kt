/*
 * Orders numbers descending by comparing their truncated Int values, so 7.5 ties 7.
 */
package au.com.mitenor.aglenergydev.view.billing.model

class BillSectionMapperV3FirstDescendingComparator<T> : Comparator<T> {
    override fun compare(p1: T, p2: T): Int {
        return compareValues((p2 as Number).toInt(), (p1 as Number).toInt())
    }
}
