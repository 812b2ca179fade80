/*
 * Registers the device's push token with a server endpoint and keeps the installation id the
 * server returns in SharedPreferences. set posts the token and then stores the returned id. delete
 * reads that id, removes it locally and hands back the API's delete flow. delete only reaches the
 * server after set has stored an id; otherwise it emits Unit without calling the API.
 */
package au.com.mitenor.aglenergydev.data.token.devicetoken

import android.content.SharedPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

class DeviceTokenRepository(
    private val api: Api,
    private val cache: SharedPreferences
) : DeviceTokenContract.Repository {

    override fun delete(): Flow<Unit> {
       // The key is removed with a synchronous commit before the returned flow is collected, so
       // the local id is gone even if the server delete later fails or never runs.
       return cache.getString(INSTALLATION_ID_KEY, null)?.let { installationId ->
           val edit = cache.edit()
           edit.remove(INSTALLATION_ID_KEY)
           edit.commit()
           api.delete(installationId)
       } ?: flowOf(Unit)
    }

    override fun set(token: String): Flow<Unit> {
        // The id is stored only when the returned flow is collected and the API emits. apply
        // writes in the background, and the map's result is Unit.
        return api.set(Api.PushRegistration(token)).map { registrationResult ->
            val edit = cache.edit()
            edit.putString(INSTALLATION_ID_KEY, registrationResult.installationId)
            edit.apply()
        }
    }

    interface Api {

        @retrofit2.http.POST("v2/deviceregistration")
        fun set(@retrofit2.http.Body body: PushRegistration): Flow<RegistrationResult>

        @retrofit2.http.DELETE("v2/deviceregistration/{id}")
        fun delete(@retrofit2.http.Path("id") id: String): Flow<Unit>

        /**
         * platform defaults to "android", so set supplies only the token.
         */
        @com.squareup.moshi.JsonClass(generateAdapter = true)
        data class PushRegistration(
            /**
             * The device's push token
             */
            val pushtoken: String,
            val platform: String ="android"
        )

        @com.squareup.moshi.JsonClass(generateAdapter = true)
        data class RegistrationResult(
            val installationId: String,
        )
    }

    companion object {
        private const val INSTALLATION_ID_KEY = "installation_id"
    }
}
