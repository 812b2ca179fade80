/*
 * Declares the domain messaging operations: starting a session from messaging data and meters,
 * reconnecting EvdeDex, and forgetting stored messaging data after a failed start.
 */
package au.com.mitenor.aglenergydev.domain.messaging

import au.com.mitenor.aglenergydev.data.messaging.model.EngagementAttributes
import au.com.mitenor.aglenergydev.data.messaging.model.Messaging
import au.com.mitenor.aglenergydev.data.meterread.model.Meter
import au.com.mitenor.aglenergydev.domain.messaging.model.MessagingInfo

import kotlinx.coroutines.flow.Flow

object MessagingContract {
    interface Facade {
        /**
         * Emits MessagingInfo built from the given data; both lists may be null.
         */
        fun initialise(
            messaging: Messaging,
            metersToRead: List<Meter>?,
            engagementAttributes: List<EngagementAttributes>?
        ): Flow<MessagingInfo>

        fun reconnectEvdeDex(): Flow<Unit>

        /**
         * Forgets the stored messaging data (the brand), after a failed start.
         */
        fun cleanup()
    }
}
