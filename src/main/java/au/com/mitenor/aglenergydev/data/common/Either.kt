/*
 * Holds either a failure (Left, with a Throwable) or a successful value (Right).
 */
package au.com.mitenor.aglenergydev.data.common

sealed class Either<T> {
    data class Left<T>(val error: Throwable): Either<T>()
    data class Right<T>(val value: T): Either<T>()
}
