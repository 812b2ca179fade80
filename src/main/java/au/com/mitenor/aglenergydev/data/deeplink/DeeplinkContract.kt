/*
 * Declares the repository contract that resolves a URL string into a Deeplink asynchronously.
 */
package au.com.mitenor.aglenergydev.data.deeplink

import au.com.mitenor.aglenergydev.data.deeplink.model.Deeplink

import io.reactivex.Single

interface DeeplinkContract {
    interface Repository {
        fun get(url: String): Single<out Deeplink>
    }
}
