/*
 * Reads and updates the user's notification preferences through a Retrofit Api that uses a GET and
 * a PUT on the same v2/notificationPreferences path. The GET response is mapped into the domain
 * model by NotificationPreferenceMapper. The PUT sends the preference type's value string and a
 * boolean as its JSON body.
 */
package au.com.mitenor.aglenergydev.data.notificationpreference

import au.com.mitenor.aglenergydev.data.common.ApiExceptionMapper
import au.com.mitenor.aglenergydev.data.notificationpreference.model.NotificationPreference
import au.com.mitenor.aglenergydev.data.notificationpreference.model.NotificationPreferenceMapper
import au.com.mitenor.aglenergydev.data.notificationpreference.model.NotificationPreferenceResponse
import au.com.mitenor.aglenergydev.data.notificationpreference.model.PreferenceType
import au.com.mitenor.aglenergydev.util.mapError
import com.squareup.moshi.JsonClass
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT

class NotificationPreferenceRepository(
    private val api: Api
) : NotificationPreferenceContract.Repository {

    override fun get(): Single<NotificationPreference> =
        api.get()
            .map(NotificationPreferenceMapper::map)
            .mapError()

    /**
     * Errors are converted by ApiExceptionMapper.map and re-emitted as this Completable's error,
     * while get relies on the mapError operator instead.
     */
    override fun put(preferenceType: PreferenceType, isEnabled: Boolean): Completable =
        api.put(
            Api.UpdatePreferenceRequest(
                    type = preferenceType.value,
                    enabled = isEnabled
            )
        )
            .onErrorResumeNext {
                Completable.error(ApiExceptionMapper.map(it))
            }

    interface Api {

        @PUT("v2/notificationPreferences")
        fun put(@Body preference: UpdatePreferenceRequest): Completable

        @GET("v2/notificationPreferences")
        fun get(): Single<NotificationPreferenceResponse>

        /**
         * Serialized with the keys type and enabled; for example, enabling a type whose value is x
         * sends {"type":"x","enabled":true}.
         */
        @JsonClass(generateAdapter = true)
        data class UpdatePreferenceRequest(
                val type: String,
                val enabled: Boolean
        )

    }
}
