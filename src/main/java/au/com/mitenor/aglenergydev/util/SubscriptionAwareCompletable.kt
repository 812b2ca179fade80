/*
 * A Completable that subscribes to its source once and serves only its latest subscriber. Each new
 * subscription disposes the previous one. A terminal event arriving while no live subscriber is
 * attached is stored and replayed to the next one. The wip flag lets source.subscribe run on the
 * first subscription only, so later subscribers attach to the same upstream run.
 */
package au.com.mitenor.aglenergydev.util

import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.CompletableSource
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

class SubscriptionAwareCompletable(val source: CompletableSource) :
    Completable(), CompletableObserver {
    private val wip = AtomicBoolean()
    private val disposable = AtomicReference<WokeDisposable?>()
    private var complete = AtomicBoolean()
    private var error = AtomicReference<Throwable?>()

    public override fun subscribeActual(observer: CompletableObserver) {
        val wokeDisposable = WokeDisposable(observer, this)
        observer.onSubscribe(wokeDisposable)
        // After this swap, upstream events go to the newest subscriber. The older one is disposed
        // and gets nothing more.
        val currentDisposable = disposable.getAndSet(wokeDisposable)
        if (currentDisposable != null && !currentDisposable.isDisposed) {
            currentDisposable.dispose()
        }
        // A stored error is handed out once and cleared. The completion flag stays set, so every
        // later subscriber is completed again.
        val throwable = error.getAndSet(null)
        if (throwable != null) {
            observer.onError(throwable)
        }
        if (complete.get()) observer.onComplete()

        if (!wip.getAndSet(true)) {
            source.subscribe(this)
        }
    }

    private fun remove(observer: WokeDisposable) {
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

    internal class WokeDisposable(
        val downstream: CompletableObserver,
        val parent: SubscriptionAwareCompletable
    ) : AtomicBoolean(), Disposable {
        override fun dispose() {
            // compareAndSet makes dispose idempotent, and remove clears the slot only if this is
            // still the current subscriber.
            if (compareAndSet(false, true)) {
                parent.remove(this)
            }
        }

        override fun isDisposed(): Boolean {
            return get()
        }
    }
}
