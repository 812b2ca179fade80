/*
 * Models the app config as one of two states, signed in or not, and both carry the enabled
 * features and external links. Because the class is sealed, a when over Config can cover both
 * cases without an else branch.
 */
package au.com.mitenor.aglenergydev.data.config.model

import au.com.mitenor.aglenergydev.data.entity.data.Feature
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import com.squareup.moshi.JsonClass

/**
 * The app-wide config
 */
sealed class Config {
  abstract val features: Set<Feature>
  abstract val external: External

  data class Authenticated(
      override val features: Set<Feature>,
      override val external: External,
      val user: User,
  ) : Config() {

    /**
     * Moshi generates an adapter for User, and hasContractWithActiveSolarCheck falls back to false
     * when the JSON lacks it.
     */
    @JsonClass(generateAdapter = true)
    data class User(
        val hashedBpid: String,
        val aglBpid: String,
        val nameId: String,
        val hasContractWithBatteryAndSolar: Boolean,
        val hasContractWithActiveSolarCheck: Boolean = false,
        val hasMultipleProperties: Boolean,
        val hasContractWithBasicMeter: Boolean
    )
  }

  data class Unauthenticated(
      override val features: Set<Feature>,
      override val external: External,
      val authProvider: AuthProvider
  ) : Config()

  data class External(
      val neighbourhood: WebUrl,
      val loginSupport: WebUrl,
      val mobileSimActivation: WebUrl,
      val mobileExcessCharges: WebUrl
  )

  /**
   * Moshi-parsed issuer and client id held by the unauthenticated state.
   */
  @JsonClass(generateAdapter = true)
  data class AuthProvider(val issuer: String, val clientId: String)
}
