/*
 * Turns a loaded Config into the splash-screen outcome, choosing the case by Config's subtype.
 */
package au.com.mitenor.aglenergydev.domain.splash.model

import au.com.mitenor.aglenergydev.data.config.model.Config

object InitialisationInfoMapper {

    fun map(config: Config, showQuickTour: Boolean): InitialisationInfo {
        // showQuickTour is used only for Authenticated; the unauthenticated case copies the client
        // id, the issuer as its domain, and the login support link from config.
        return when (config) {
            is Config.Unauthenticated -> InitialisationInfo.Unauthenticated(
                clientId = config.authProvider.clientId,
                domain = config.authProvider.issuer,
                supportUrl = config.external.loginSupport
            )
            is Config.Authenticated -> InitialisationInfo.Authenticated(showQuickTour)
        }
    }
}
