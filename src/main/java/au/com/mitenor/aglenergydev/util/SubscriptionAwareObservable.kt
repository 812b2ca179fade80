/*
 * An Observable that shares one upstream subscription across a series of subscribers, each newer
 * one displacing the last. While no live subscriber is attached, onNext keeps only the most recent
 * value, overwriting earlier ones. Errors and completion are also stored for the next subscriber.
 */
package au.com.mitenor.aglenergydev.util

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

class SubscriptionAwareObservable<T : Any>(val source: ObservableSource<T>) :
    Observable<T>(), Observer<T> {
    private val wip = AtomicBoolean()
    private val disposable = AtomicReference<WokeDisposable<T>?>()
    private var complete = AtomicBoolean()
    private var value = AtomicReference<T?>()
    private var error = AtomicReference<Throwable?>()

    public override fun subscribeActual(observer: Observer<in T>) {
        val wokeDisposable = WokeDisposable(observer, this)
        observer.onSubscribe(wokeDisposable)
        // Disposing the previous subscriber here means only one receives events. Its remove call
        // does nothing, because the slot already holds the new disposable.
        val currentDisposable = disposable.getAndSet(wokeDisposable)
        if (currentDisposable != null && !currentDisposable.isDisposed) {
            currentDisposable.dispose()
        }
        // Replay order is value, then error, then completion; value and error are consumed once,
        // completion stays set.
        val t = value.getAndSet(null)
        if (t != null) {
            observer.onNext(t)
        }
        val throwable = error.getAndSet(null)
        if (throwable != null) {
            observer.onError(throwable)
        }
        if (complete.get()) observer.onComplete()

        // Upstream is subscribed on the first subscription only. Later subscribers rely on stored
        // state and routed events.
        if (!wip.getAndSet(true)) {
            source.subscribe(this)
        }
    }

    private fun remove(observer: WokeDisposable<T>) {
        disposable.compareAndSet(observer, null)
    }

    override fun onError(e: Throwable) {
        val currentDisposable = disposable.get()
        if (currentDisposable == null || currentDisposable.isDisposed) {
            error.set(e)
        } else {
            currentDisposable.downstream.onError(e)
        }
    }

    override fun onComplete() {
        val currentDisposable = disposable.get()
        if (currentDisposable == null || currentDisposable.isDisposed) {
            complete.set(true)
        } else {
            currentDisposable.downstream.onComplete()
        }
    }

    override fun onSubscribe(d: Disposable) {
        // empty
    }

    /**
     * Buffers a single value: with no subscriber, "a" then "b" leaves only "b" for the next one.
     */
    override fun onNext(value: T) {
        val currentDisposable = disposable.get()
        if (currentDisposable == null || currentDisposable.isDisposed) {
            this.value.set(value)
        } else {
            currentDisposable.downstream.onNext(value)
        }
    }

    internal class WokeDisposable<T : Any>(
        val downstream: Observer<in T>,
        val parent: SubscriptionAwareObservable<T>
    ) : AtomicBoolean(), Disposable {
        /**
         * Clearing the slot on dispose sends later upstream events into the stored fields rather
         * than to a disposed observer.
         */
        override fun dispose() {
            if (compareAndSet(false, true)) {
                parent.remove(this)
            }
        }

        override fun isDisposed(): Boolean {
            return get()
        }
    }
}
