/*
 * Rx helpers for Single: error mapping through ApiExceptionMapper, subscription-aware wrapping,
 * and turning a Retrofit Response into a Maybe.
 */
package au.com.mitenor.aglenergydev.util

import au.com.mitenor.aglenergydev.data.common.ApiExceptionMapper
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.plugins.RxJavaPlugins
import retrofit2.HttpException
import retrofit2.Response

fun <T: Any> Single<T>.mapError(): Single<T> {
    return this.onErrorResumeNext { Single.error(ApiExceptionMapper.map(it)) }
}

fun <T : Any> Single<T>.subscriptionAware(): Single<T> {
    return RxJavaPlugins.onAssembly(SubscriptionAwareSingle(this))
}

/**
 * Code 200 maps the body through mapperFun, 204 gives an empty Maybe, and any other code, even a
 * successful 201, throws HttpException inside flatMapMaybe, which Rx delivers as onError.
 */
fun <T, R> Single<Response<T>>.toMaybeResponse(mapperFun: (T) -> R): Maybe<R> {
    return this.flatMapMaybe {
        if (it.isSuccessful) {
            when (it.code()) {
                200 -> {
                    // A null body on 200 makes the !! throw, also reaching onError.
                    Maybe.just(mapperFun.invoke(it.body()!!))
                }
                204 -> {
                    // Return an empty Maybe
                    Maybe.empty()
                }
                else -> throw HttpException(it)
            }
        } else {
            throw HttpException(it)
        }
    }
}
