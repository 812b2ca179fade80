/*
 * Messaging repository contract: a Messaging flow per entry point, a token flow, brand access and
 * delete.
 */
package au.com.mitenor.aglenergydev.data.messaging

import au.com.mitenor.aglenergydev.data.messaging.model.Messaging
import kotlinx.coroutines.flow.Flow

object MessagingContract {
    interface Repository {
        fun get(entryPoint: String): Flow<Messaging>
        fun delete()
        val token: Flow<String>
        val brand: String?
        fun setBrand(brand: String)
    }
}
