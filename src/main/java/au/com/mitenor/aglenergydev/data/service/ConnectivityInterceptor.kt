/*
 * Tracks network availability through a ConnectivityManager callback and fails requests fast when
 * nothing is available. The callback raises or lowers a shared atomic counter as networks appear
 * and disappear. intercept reads that counter and throws ConnectivityException when it is zero.
 * The callback holds the interceptor only weakly, and it unregisters itself once the interceptor
 * has been collected.
 */
package au.com.mitenor.aglenergydev.data.service

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import androidx.core.content.ContextCompat
import au.com.mitenor.aglenergydev.util.ErrorLogger
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal class ConnectivityInterceptor(
  context: Context,
  private val errorLogger: ErrorLogger,
) : Interceptor {

  /**
   * This counts networks reported available minus those reported lost. For example, with Wi-Fi and
   * cellular both up it is 2, and after Wi-Fi is lost it is 1, so requests still proceed. It
   * starts at 0, so requests fail until the first onAvailable arrives.
   */
  private val isInternetAvailable = AtomicInteger(0)

  /**
   * The counter is assigned before the callback is registered, so an early callback finds it.
   */
  init {
    // If the service lookup returns null, no callback is registered, the counter stays 0, and
    // every request throws.
    ContextCompat.getSystemService(context, ConnectivityManager::class.java)?. run {
      val networkRequest = NetworkRequest.Builder().build()
      setupNetworkCallback(networkRequest, this)
    }
  }

  private fun setupNetworkCallback(networkRequest: NetworkRequest, connectivityManager: ConnectivityManager) {
    connectivityManager.registerNetworkCallback(networkRequest, object : ConnectivityManager.NetworkCallback() {

      // This is held weakly so the registered callback does not keep the interceptor alive.
      private val host: WeakReference<ConnectivityInterceptor> = WeakReference(this@ConnectivityInterceptor)

      override fun onAvailable(network: Network) {
        try {
          // A null result means the interceptor has been collected, so the callback removes
          // itself.
          if (host.get()?.isInternetAvailable?.incrementAndGet() == null) {
            connectivityManager.unregisterNetworkCallback(this)
          }
        } catch (ex: NullPointerException) {
          errorLogger.track(
            error = ex,
            attributes = mapOf(
              HOST_INTERNET_AVAILABLE to (host.get()?.isInternetAvailable ?: false),
              LAST_REQUEST to networkRequest,
              HOST_IS_NULL to (host.get() == null),
            )
          )
        }
      }

      override fun onLost(network: Network) {
        try {
          // Same pattern as onAvailable, but it decrements the counter.
          if (host.get()?.isInternetAvailable?.decrementAndGet() == null) {
            connectivityManager.unregisterNetworkCallback(this)
          }
        } catch (ex: NullPointerException) {
          errorLogger.track(
            error = ex,
            attributes = mapOf(
              HOST_INTERNET_AVAILABLE to (host.get()?.isInternetAvailable ?: false),
              LAST_REQUEST to networkRequest,
              HOST_IS_NULL to (host.get() == null),
            )
          )
        }
      }
    })
  }

  override fun intercept(chain: Interceptor.Chain): Response {
    val request: Request = chain.request()

    // The check runs before proceed, so no request reaches the network while the counter is zero.
    if (isInternetAvailable.get() == 0) {
      throw ConnectivityException()
    }
    return chain.proceed(request)
  }

  private companion object {
    private const val HOST_INTERNET_AVAILABLE = "host_internet_available"
    private const val LAST_REQUEST = "last_network_request"
    private const val HOST_IS_NULL = "host_is_null"
  }
}
