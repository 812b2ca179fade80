/*
 * Declares equals and hashCode as interface members, so code typed as Equatable compares values
 * through them.
 */
package au.com.mitenor.aglenergydev.view.util

interface Equatable {
    override fun equals(other: Any?): Boolean
    override fun hashCode(): Int
}
