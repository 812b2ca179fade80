/*
 * These run an action and replace any thrown Exception with a default or null; Errors still
 * propagate.
 */
package au.com.mitenor.aglenergydev.util

inline fun <T> tryOrElse(action: () -> T, default: T) = try {
    action()
} catch (e: Exception) {
    default
}

inline fun <T> tryOrNull(action: () -> T) = try {
    action()
} catch (e: Exception) {
    null
}
