/*
 * Shared fixtures for the usage tests. They provide a Moshi built with the repository's adapters,
 * whose enum adapters turn unknown strings into null rather than failing. They also provide a
 * UsageRepository whose Api is a dynamic proxy answering every call from one lambda, and helpers
 * to unwrap flows and to place offset-free times in Sydney.
 */
package au.com.mitenor.aglenergydev.data.usage

import android.content.SharedPreferences
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.common.LocalDateJsonAdapter
import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown
import au.com.mitenor.aglenergydev.domain.usage.battery.StateOfChargeDetails
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.EnumJsonAdapter
import io.reactivex.Single
import java.lang.reflect.Proxy
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.runBlocking
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

/** The usage part of the app's Moshi (SingletonInjector), so responses parse through the committed adapters. */
internal val usageMoshi: Moshi = Moshi.Builder()
    .add(org.threeten.bp.LocalDate::class.java, LocalDateJsonAdapter())
    .add(UsageRepository.virtualPowerPlantDetailsAdapterFactory)
    .add(UsageRepository.selfPoweredValuesAdapterFactory)
    .add(UsageRepository.energySystemAdapterFactory)
    .add(StateOfChargeDetails.UsageState::class.java, EnumJsonAdapter.create(StateOfChargeDetails.UsageState::class.java).withUnknownFallback(null))
    .add(UsageBreakdown.Smart.Granularity::class.java, EnumJsonAdapter.create(UsageBreakdown.Smart.Granularity::class.java).withUnknownFallback(null))
    .build()

/**
 * The !! fails on a JSON literal null; malformed JSON throws from Moshi.
 */
internal inline fun <reified T> parse(json: String): T = usageMoshi.adapter(T::class.java).fromJson(json)!!

/** A repository whose Api answers every call with [answer]: its value, or its failure when it throws. */
internal fun usageRepository(answer: () -> Any) = UsageRepository(
    Proxy.newProxyInstance(UsageRepository::class.java.classLoader, arrayOf(UsageRepository.Api::class.java)) { _, method, _ ->
        if (method.returnType == Single::class.java) Single.fromCallable(answer) else flow { emit(answer()) }
    } as UsageRepository.Api,
    Proxy.newProxyInstance(UsageRepository::class.java.classLoader, arrayOf(SharedPreferences::class.java)) { _, _, _ -> null }
        as SharedPreferences
)

/**
 * Blocks for the first emission. A Left fails with a ClassCastException, not an assertion that
 * shows its error.
 */
internal fun <T> Flow<Either<T>>.firstValue(): T = (runBlocking { first() } as Either.Right).value

/**
 * Parses an ISO local date-time without an offset and places it in Sydney time, as the responses'
 * timeZone fields do.
 */
internal fun sydney(dateTime: String): ZonedDateTime = LocalDateTime.parse(dateTime).atZone(ZoneId.of("Australia/Sydney"))
