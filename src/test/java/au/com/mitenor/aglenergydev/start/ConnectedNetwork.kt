package au.com.mitenor.aglenergydev.start

import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowConnectivityManager
import org.robolectric.shadows.ShadowNetwork

/**
 * The device's connectivity service: a network callback hears of the connected network soon after it is
 * registered, as on a device (Robolectric's own connectivity manager never calls it).
 */
@Implements(ConnectivityManager::class)
class ConnectedNetwork : ShadowConnectivityManager() {
    @Implementation
    override fun registerNetworkCallback(request: NetworkRequest, callback: ConnectivityManager.NetworkCallback) {
        super.registerNetworkCallback(request, callback)
        // Posted rather than called, so the callback comes after registration returns, once the
        // main looper runs. Network 1 is the same network that Device.network later reports as
        // lost or available.
        Handler(Looper.getMainLooper()).post { callback.onAvailable(ShadowNetwork.newInstance(1)) }
    }
}
