package au.com.mitenor.aglenergydev.util

import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.common.leftMap
import au.com.mitenor.aglenergydev.data.common.rightMap
import io.reactivex.Completable
import io.reactivex.Single
import java.net.HttpURLConnection
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asObservable
import retrofit2.HttpException
import retrofit2.Response

/** Maps both the values and the errors of an [Either] flow.*/
fun <T, U> Flow<Either<T>>.mapEither(
    valueMapper: (T) -> U,
    errorMapper: (Throwable) -> Throwable
): Flow<Either<U>> =
    this.leftMap(errorMapper).rightMap(valueMapper)

fun <T> Flow<Either<T>>.leftMap(errorMapper: (Throwable) -> Throwable): Flow<Either<T>> =
    this.map { it.leftMap(errorMapper) }

fun <T, U> Flow<Either<T>>.rightMap(valueMapper: (T) -> U): Flow<Either<U>> =
    this.map { it.rightMap(valueMapper) }

fun <T : Any> Flow<T>.toEither(): Flow<Either<T>> {
    // catch sits after map, so failures from upstream or from map become one final Left and end
    // the flow. Errors thrown by the collector are not caught.
    return map<T, Either<T>> { Either.Right(it) }.catch { e -> emit(Either.Left(e)) }
}

suspend fun <T : Any> Flow<Either<T>>.collectEither(onSuccess: (T) -> Unit, onError: ((Throwable) -> Unit)? = null) {
    // With no onError, Left values are silently dropped.
    collect {
        when (it) {
            is Either.Left -> onError?.invoke(it.error)
            is Either.Right -> onSuccess(it.value)
        }
    }
}

/** Maps the body of each successful [Response] with [mapperFun], emitting null for a response
 * without content; any other response throws an [HttpException]. */
fun <T, R> Flow<Response<T>>.toNullableFlow(mapperFun: (T) -> R): Flow<R?> =
    map {
        if (it.isSuccessful) {
            when (it.code()) {
                // Assumes a 200 response always has a body; a null body throws here. Other 2xx
                // codes, such as 201, fall to the else branch and throw.
                HttpURLConnection.HTTP_OK -> mapperFun(it.body()!!) // 200: with Body
                HttpURLConnection.HTTP_NO_CONTENT -> null // 204: no Body
                else -> throw HttpException(it)
            }
        } else {
            throw HttpException(it)
        }
    }

/** Returns a Flow that runs [block] and then emits a single Unit.*/
fun completableFlow(block: suspend () -> Unit): Flow<Unit> =
    flow {
        block()
        emit(Unit)
    }

/** Chains individual jobs together in a sequential manner.
 * * @param errorLogger listener for logging errors. If null, errors are ignored and processing continues through the flow.
 * * @return a Flow (chain of jobs) that will continue processing after any error,
 *         and output a single Unit on completion. */
fun List<Flow<Unit>>.chainTasksAllowingErrors(errorLogger: LogError? = null): Flow<Unit> =
    reduce { each, next ->
        each.catch { e ->
            errorLogger?.logError(e)
            // Emitting Unit lets flatMapConcat still start the next task. With [a, b, c] where b
            // fails, b's error is logged and c runs. Errors from the last task are not caught. An
            // empty list throws from reduce.
            emit(Unit)
        }.flatMapConcat { next }
    }

/** Converts this flow to an Rx type, collecting it in the given [context].*/
fun <T : Any> Flow<T>.toCompletable(context: CoroutineContext = EmptyCoroutineContext): Completable =
    this.asObservable(context).ignoreElements()
/**
 * Fails unless the flow emits exactly one element.
 */
fun <T : Any> Flow<T>.toSingle(context: CoroutineContext = EmptyCoroutineContext): Single<T> =
    this.asObservable(context).singleOrError()

fun <T> Flow<T>.collectionAware(scope: CoroutineScope): Flow<T> {
    val upstream = this
    // Unbounded replay lets late subscribers see every value emitted so far.
    val shared = MutableSharedFlow<T>(
        replay = Int.MAX_VALUE,
        extraBufferCapacity = 16,
        onBufferOverflow = BufferOverflow.SUSPEND
    )
    val sharingStarted = object : SharingStarted {
        override fun command(
            subscriptionCount: StateFlow<Int>,
            upstreamCompleted: StateFlow<Boolean>
        ): Flow<SharingCommand> = flow {
            // combine re-emits on every count change, so this flag keeps START to one emission.
            var started = false
            subscriptionCount.combine(upstreamCompleted) { a, b -> a to b }.collect { (subCount, upstreamComplete) ->
                if (subCount > 0 && upstreamComplete) {
                    // No more work. Reset replay cache.
                    emit(SharingCommand.RESET_REPLAY_CACHE)
                } else if (subCount > 0 && !started) {
                    // First subscription with work to be done. Start collection on upstream
                    started = true
                    emit(SharingCommand.START)
                }
            }
        }
    }

    // Collection runs in scope and stops when scope is cancelled.
    scope.launch {
        val upstreamCompleted = MutableStateFlow(false)
        sharingStarted.command(shared.subscriptionCount, upstreamCompleted)
            .distinctUntilChanged().collectLatest {
                when (it) {
                    SharingCommand.START -> {
                        upstream.collect(shared)
                        // Only after upstream finishes does the command flow ask for the replay
                        // cache to be reset.
                        upstreamCompleted.emit(true)
                    }
                    SharingCommand.RESET_REPLAY_CACHE -> {
                        shared.resetReplayCache()
                    }
                    else -> {
                    }
                }
            }
    }
    return shared
}
