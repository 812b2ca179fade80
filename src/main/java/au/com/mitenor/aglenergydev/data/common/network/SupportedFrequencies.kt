/*
 * Lazily created set of the two frequency strings "Daily" and "Hourly"; membership checks are
 * case-sensitive.
 */
package au.com.mitenor.aglenergydev.data.common.network

val SUPPORTED_FREQUENCIES: Set<String> by lazy { setOf("Daily", "Hourly") }
