package au.com.mitenor.aglenergydev.util

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * [SharingStarted] instances control the sharing of a flow.
 */
public interface SharingStarted {
    /**
     * Maps live subscriber count and upstream completion into the commands that start sharing or
     * reset the replay cache.
     */
    public fun command(
        subscriptionCount: StateFlow<Int>,
        upstreamCompleted: StateFlow<Boolean>
    ): Flow<SharingCommand>
}
