/*
 * Shares one subscription to a source Single among successive subscribers, keeping any result that
 * arrives while no subscriber is attached. subscribeActual makes each new observer the current one
 * and disposes the observer it replaces. It then hands over any stored error or value, and
 * subscribes to the source only on the first call. The class is also the source's observer:
 * onSuccess and onError forward to the current live downstream, or store the result when there is
 * none.
 */
package au.com.mitenor.aglenergydev.util

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

@SuppressWarnings(
    "KDocStyle",
    "NewLineAtEndOfFile"
)
class SubscriptionAwareSingle<T : Any>(val source: SingleSource<T>) : Single<T>(), SingleObserver<T> {

    /**
     * The current downstream's handle, cleared by remove when that handle disposes itself.
     */
    private val disposable = AtomicReference<WokeDisposable<T>?>()
    /**
     * Set on the first subscribeActual and never reset, so the source is subscribed at most once.
     */
    private val wip: AtomicBoolean = AtomicBoolean()

    private var value = AtomicReference<T>()
    private var error = AtomicReference<Throwable>()

    /**
     * compareAndSet leaves the slot alone if a newer subscriber has already replaced this
     * observer.
     */
    private fun remove(observer: WokeDisposable<T>) {
        disposable.compareAndSet(observer, null)
    }

    /**
     * The upstream Disposable is dropped, so disposing a downstream never cancels the source.
     */
    override fun onSubscribe(d: Disposable) {}

    override fun onError(e: Throwable) {
        val disposable = disposable.get()

        if (disposable == null || disposable.isDisposed) {
            // Store error to deliver later
            error.set(e)

            return
        }

        disposable.downstream.onError(e)
    }

    override fun onSuccess(value: T) {
        val disposable = disposable.get()

        if (disposable == null || disposable.isDisposed) {
            // Store value to deliver later
            this.value.set(value)

            return
        }

        disposable.downstream.onSuccess(value)
    }

    override fun subscribeActual(observer: SingleObserver<in T>) {
        val disposable = WokeDisposable(observer, this)
        observer.onSubscribe(disposable)

        // The new observer is swapped in before the flush, so results arriving afterwards go
        // straight to it.
        val previousDisposable = this.disposable.getAndSet(disposable)
        if (previousDisposable !== null && !previousDisposable.isDisposed) {
            previousDisposable.dispose()
        }

        // getAndSet(null) takes a stored result, so only one subscriber receives it.
        val previousError = error.getAndSet(null)
        if (previousError !== null) {
            observer.onError(previousError)
        }

        val previousValue = value.getAndSet(null)
        if (previousValue !== null) {
            observer.onSuccess(previousValue)
        }

        if (wip.getAndSet(true)) return

        source.subscribe(this)
    }

    /**
     * Per-subscriber handle whose AtomicBoolean state is the disposed flag, flipped once from
     * false to true.
     */
    class WokeDisposable<T : Any>(
        val downstream: SingleObserver<in T>,
        val parent: SubscriptionAwareSingle<T>
    ) : AtomicBoolean(), Disposable {

        override fun dispose() {
            if (compareAndSet(false, true)) {
                parent.remove(this)
            }
        }

        override fun isDisposed(): Boolean = get()
    }

}
