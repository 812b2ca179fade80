/*
 * Adds a fixed set of headers to every request whose URL starts with the configured base URL, and
 * passes other requests through untouched. The language tag and the feature list are computed once
 * when the interceptor is built. The session ID and the correlation ID are fetched again for each
 * request.
 */
package au.com.mitenor.aglenergydev.data.service

import au.com.mitenor.aglenergydev.data.repository.FeatureRepository
import com.newrelic.agent.android.NewRelic
import java.util.Locale
import java.util.UUID
import okhttp3.Interceptor
import okhttp3.Response

internal class ApiRequestInterceptor(
  featureRepository: FeatureRepository,
  private val clientFlavor: String,
  private val baseUrl: String,
  private val slotName: String?,
) : Interceptor {

  /**
   * This is fixed at construction, so a later locale change is not reflected. For example, English
   * in Australia gives "en-AU".
   */
  private val acceptLanguage: String =
    "${Locale.getDefault().language}-${Locale.getDefault().country}"

  /**
   * This is null when the repository returns null or an empty list, and then the header is left
   * off. Otherwise the values are joined with ", ".
   */
  private val supportedFeatures: String? = featureRepository.supported
    ?.takeIf { it.isNotEmpty() }
    ?.joinToString { it.value }

  override fun intercept(chain: Interceptor.Chain): Response {
    val request = chain.request()
    val modifiedRequest = when {
      // The match is a plain string prefix on the full URL, so the scheme and host in baseUrl must
      // match exactly.
      request.url.toString().startsWith(baseUrl) -> request.newBuilder().apply {
        addHeader(name = "Client-Flavor", value = clientFlavor)
        addHeader(name = "AGL-Session-Id", value = NewRelic.currentSessionId())
        addHeader(name = "Accept-Language", value = acceptLanguage)
        // Each request that passes through gets a new random ID.
        addHeader(name = "Correlation-Id", value = UUID.randomUUID().toString())
        supportedFeatures?.also { features ->
          addHeader(name = "Accept-Features", value = features)
        }
        slotName?.also { name ->
          addHeader(name = "Slot-Name", value = name)
        }
      }.build()
      else -> request
    }
    return chain.proceed(modifiedRequest)
  }
}
