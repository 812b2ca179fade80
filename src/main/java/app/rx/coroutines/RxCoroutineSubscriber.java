/*
 * Adapts one coroutine block, with its scope and context, to the RxJava 2 subscribe callbacks for
 * Completable, Maybe, Observable and Single. The constructor sets the three fields once, and every
 * subscribe overload reads them and hands them, with the emitter it was given, to the matching
 * kotlinx-coroutines rx2 helper. One instance implements all four callback interfaces, so the same
 * object can back any of the four source types. Which overload runs depends only on the kind of
 * source it is passed to.
 */
package app.rx.coroutines;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.rx2.RxCompletableKt;
import kotlinx.coroutines.rx2.RxMaybeKt;
import kotlinx.coroutines.rx2.RxObservableKt;
import kotlinx.coroutines.rx2.RxSingleKt;

public final class RxCoroutineSubscriber implements CompletableOnSubscribe, MaybeOnSubscribe, ObservableOnSubscribe, SingleOnSubscribe {
    public final Function2 block;
    public final CoroutineContext context;
    public final CoroutineScope scope;

    // every kind stores the same fields
    public RxCoroutineSubscriber(CoroutineScope coroutineScope, CoroutineContext coroutineContext, Function2 function2, int kind) {
        this.scope = coroutineScope;
        this.context = coroutineContext;
        this.block = function2;
    }

    @Override
    public void subscribe(CompletableEmitter completableEmitter) {
        RxCompletableKt.a(this.scope, this.context, this.block, completableEmitter);
    }

    @Override
    public void subscribe(MaybeEmitter maybeEmitter) {
        RxMaybeKt.a(this.scope, this.context, this.block, maybeEmitter);
    }

    @Override
    public void subscribe(ObservableEmitter observableEmitter) {
        RxObservableKt.a(this.scope, this.context, this.block, observableEmitter);
    }

    @Override
    public void subscribe(SingleEmitter singleEmitter) {
        RxSingleKt.a(this.scope, this.context, this.block, singleEmitter);
    }
}
