/*
 * Wraps a Completable in SubscriptionAwareCompletable and passes it through RxJava's assembly
 * hook.
 */
package au.com.mitenor.aglenergydev.util

import io.reactivex.Completable
import io.reactivex.plugins.RxJavaPlugins

fun Completable.subscriptionAware(): Completable = RxJavaPlugins.onAssembly(SubscriptionAwareCompletable(this))
