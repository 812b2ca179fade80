package au.com.mitenor.aglenergydev.data.token.devicetoken

import kotlinx.coroutines.flow.Flow

public object DeviceTokenContract {
    /**
     * Both calls return cold flows, so nothing happens until the flow is collected.
     */
    public interface Repository {

        /**
         * Sets and stores a new device token.
         */
        public fun set(token: String): Flow<Unit>

        /**
         * Deletes any stored device token.
         */
        public fun delete(): Flow<Unit>

    }
}
