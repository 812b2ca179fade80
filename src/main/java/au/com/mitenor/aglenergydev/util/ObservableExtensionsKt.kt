/*
 * Wraps an Observable in SubscriptionAwareObservable through RxJava's assembly hook.
 */
package au.com.mitenor.aglenergydev.util

import io.reactivex.Observable
import io.reactivex.plugins.RxJavaPlugins

fun <T : Any> Observable<T>.subscriptionAware(): Observable<T> {
    return RxJavaPlugins.onAssembly(SubscriptionAwareObservable(this))
}
