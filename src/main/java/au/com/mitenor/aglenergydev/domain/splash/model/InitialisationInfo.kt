/*
 * Models the start-up outcome: signed in with a quick-tour flag, or signed out with login settings
 * and a support link.
 */
package au.com.mitenor.aglenergydev.domain.splash.model

import au.com.mitenor.aglenergydev.data.web.external.WebUrl

sealed class InitialisationInfo {
    data class Authenticated(val showQuickTour: Boolean) : InitialisationInfo()
    data class Unauthenticated(
        val clientId: String,
        val domain: String,
        val supportUrl: WebUrl,
    ) : InitialisationInfo()
}
