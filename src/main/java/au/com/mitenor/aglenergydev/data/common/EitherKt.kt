/*
 * Transforms one side of an Either and passes the other side through: leftMap maps only the error,
 * and rightMap maps only the value.
 */
@file:JvmName("EitherKt")

package au.com.mitenor.aglenergydev.data.common

inline fun <T> Either<T>.leftMap(mapper: (Throwable) -> Throwable): Either<T> = when(this) {
    is Either.Left<T> -> Either.Left(mapper(error))
    is Either.Right<T> -> this
}

/**
 * A Left is rebuilt rather than returned, because its type parameter changes from T to U.
 */
inline fun <T, U> Either<T>.rightMap(mapper: (T) -> U): Either<U> = when(this) {
    is Either.Left<T> -> Either.Left(error)
    is Either.Right<T> -> Either.Right(mapper(value))
}
