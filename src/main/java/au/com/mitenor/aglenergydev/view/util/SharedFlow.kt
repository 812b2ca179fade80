/*
 * Shared flow factories. BehaviourFlow replays its latest value to new collectors and PublishFlow
 * replays nothing. Both buffer 16 values and drop the oldest instead of suspending emitters.
 */
package au.com.mitenor.aglenergydev.view.util

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

const val DEFAULT_BUFFER = 16

fun <T> BehaviourFlow(): MutableSharedFlow<T> =
    MutableSharedFlow(
        1,
        DEFAULT_BUFFER,
        BufferOverflow.DROP_OLDEST
    )

fun <T> PublishFlow(): MutableSharedFlow<T> =
    MutableSharedFlow(
        0,
        DEFAULT_BUFFER,
        BufferOverflow.DROP_OLDEST
    )
