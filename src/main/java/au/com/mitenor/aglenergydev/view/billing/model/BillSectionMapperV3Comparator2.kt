/*
 * Sorts numbers largest first by Int value; passing a non-Number throws ClassCastException.
 */
package au.com.mitenor.aglenergydev.view.billing.model

class BillSectionMapperV3SecondDescendingComparator<T> : Comparator<T> {
    override fun compare(p1: T, p2: T): Int {
        return compareValues((p2 as Number).toInt(), (p1 as Number).toInt())
    }
}
