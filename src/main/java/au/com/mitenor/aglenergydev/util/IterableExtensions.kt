/*
 * Finds a first matching index, the minimum and maximum by a key in one pass, and whether some but
 * not all elements match.
 */
package au.com.mitenor.aglenergydev.util

inline fun <T> Iterable<T>.indexOfFirstOrNull(predicate: (T) -> Boolean): Int? {
    for ((index, element) in this.withIndex()) {
        if (predicate(element)) return index
    }
    return null
}

inline fun <T, R : Comparable<R>> Iterable<T>.minMaxByOrNull(selector: (T) -> R): Pair<T?, T?> {
    val iterator = iterator()

    // The cast throws for an iterable that is not a Collection; with fewer than two elements, even
    // a single one, both results are null.
    if ((this as Collection).size < 2) {
        return Pair(null, null)
    }

    var minElem = iterator.next()
    var maxElem = iterator.next()
    var minValue = selector(minElem)
    var maxValue = selector(maxElem)
    // Seeds min and max from the first two elements, swapping them if needed: values 5 then 3
    // start as min 3 and max 5.
    if (minValue > maxValue) {
        minElem = maxElem.also { maxElem = minElem }
        minValue = maxValue.also { maxValue = minValue }
    }
    while (iterator.hasNext()) {
        val e = iterator.next()
        val v = selector(e)
        // Strict comparisons mean a later equal value never replaces the current min or max.
        if (minValue > v) {
            minElem = e
            minValue = v
        }
        if (maxValue < v) {
            maxElem = e
            maxValue = v
        }
    }
    return Pair(minElem, maxElem)
}

/**
 * An empty iterable gives false, and the elements may be traversed twice.
 */
inline fun <T> Iterable<T>.some(predicate: (T) -> Boolean): Boolean = any(predicate) && !all(predicate)
