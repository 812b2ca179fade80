/*
 * Matches only elements whose runtime class is exactly T, not subtypes; a null element throws.
 */
package au.com.mitenor.aglenergydev.util

inline fun <reified T : Any> Collection<*>.containsType(): Boolean = any { it!!::class.java == T::class.java }
