/*
 * Turns incoming links into Deeplink values in two ways. A custom-scheme Uri is rewritten into an
 * https web link, and a server DeeplinkResponse becomes the screen-specific Deeplink named by its
 * first non-null section. The Uri path returns null for links it does not accept, while the
 * response path throws, so callers must handle the two failures differently.
 */
package au.com.mitenor.aglenergydev.data.deeplink.model

import android.net.Uri
import au.com.mitenor.aglenergydev.data.deeplink.model.response.DeeplinkResponse
import au.com.mitenor.aglenergydev.data.usage.model.DeeplinkEnergyContractMapper
import au.com.mitenor.aglenergydev.data.web.external.WebUrl

object DeeplinkMapper {
    private const val UNAUTHENTICATED_LINK_SCHEME = "aglunauthenticated"
    private const val AUTHENTICATED_LINK_SCHEME = "aglauthenticated"
    private const val SECURE_HTTP_LINK_SCHEME = "https"
    // The app's own web host, as in the manifest's app links; only it gets the session token.
    private const val AUTHENTICATED_LINK_HOST = "www.platform.example"

    fun map(url: Uri): Deeplink? {
        return when (url.scheme) {
            AUTHENTICATED_LINK_SCHEME -> {
                // takeIf yields null when the host differs, so an authenticated-scheme link to any
                // other host is dropped rather than opened as a plain web link.
                Deeplink.Web(
                    WebUrl.Authenticated(
                        url
                            .toString()
                            .replace(
                                AUTHENTICATED_LINK_SCHEME,
                                SECURE_HTTP_LINK_SCHEME
                            )
                    )
                ).takeIf { url.host == AUTHENTICATED_LINK_HOST }
            }

            UNAUTHENTICATED_LINK_SCHEME -> {
                // No host check applies here: any host under this scheme becomes a simple web
                // link.
                Deeplink.Web(
                    WebUrl.Simple(
                        url
                            .toString()
                            .replace(
                                UNAUTHENTICATED_LINK_SCHEME,
                                SECURE_HTTP_LINK_SCHEME
                            )
                    )
                )
            }

            else -> {
                // Every other scheme, https included, is not mapped.
                null
            }
        }
    }

    /**
     * Branches are tried in order, so when several sections are set, the earliest listed wins; url
     * only feeds the error message.
     */
    fun map(url: String, response: DeeplinkResponse): Deeplink {
        return when {
            response.usage != null -> Deeplink.Usage(
                DeeplinkEnergyContractMapper.mapEnergyDeeplink(
                    response.usage
                ),
                response.usage.cide
            )
            response.meterRead != null -> Deeplink.MeterRead(
                contractNumber = response.meterRead.contractNumber,
                external = response.meterRead.external?.let { WebUrl.Authenticated(it) },
                cide = response.meterRead.cide
            )
            response.billList != null -> Deeplink.BillList(
                cide = response.billList.cide
            )
            response.billDetails != null -> Deeplink.BillDetails(
                billIdentifier = response.billDetails.billIdentifier,
                billType = response.billDetails.billType,
                cide = response.billDetails.cide
            )
            response.messaging != null -> Deeplink.Messaging(
                entryPoint = response.messaging.entryPoint,
                cide = response.messaging.cide
            )
            response.solarHealthCheck != null -> Deeplink.SolarHealthCheck(
                contractNumber = response.solarHealthCheck.contractNumber
            )
            else -> {
                // Reached only when every section checked above is null.
                throw UnsupportedOperationException("Unsupported deeplink url: $url")
            }
        }
    }
}
