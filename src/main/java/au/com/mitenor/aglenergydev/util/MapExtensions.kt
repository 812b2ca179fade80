/*
 * Merges two nullable maps and returns null only when both are null; on duplicate keys, other
 * wins.
 */
package au.com.mitenor.aglenergydev.util

fun <T, U : Any> Map<T, U>?.plusNullable(other: Map<T, U>?): Map<T, U>? = when {
    this == null && other == null -> null
    else -> (this ?: mapOf()) + (other ?: mapOf())
}
