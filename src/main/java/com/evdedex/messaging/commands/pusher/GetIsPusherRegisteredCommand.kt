/*
 * Asks the push service whether this device token is registered for a brand, app and consumer,
 * then stores the answer per brand in preferences and passes it to the callback. execute checks
 * appId and creates a PusherHelper. It then waits for network, then for authentication. Only after
 * that does it read the domain, consumer id, token and pinning keys from the helper, build a GET
 * URL and send it. Errors found before the HTTP call go through notifyError, which posts them to
 * the main thread.
 */
package com.evdedex.messaging.commands.pusher

import android.text.TextUtils
import com.evdedex.infra.Command
import com.evdedex.infra.ICallback
import com.evdedex.infra.Infra
import com.evdedex.infra.InternetConnectionService
import com.evdedex.infra.auth.LPAuthenticationParams
import com.evdedex.infra.errors.ErrorCode
import com.evdedex.infra.log.LPLog
import com.evdedex.infra.managers.PreferenceManager
import com.evdedex.infra.network.http.HttpHandler
import com.evdedex.infra.network.http.request.HttpGetRequest
import com.evdedex.messaging.LpError
import com.evdedex.messaging.Messaging
import com.evdedex.messaging.TaskType
import com.evdedex.messaging.model.SynchronizedAuthenticationCompletedCallback
import com.evdedex.messaging.model.SynchronizedInternetConnectionCallback
import javax.net.ssl.SSLPeerUnverifiedException
import org.json.JSONObject

class GetIsPusherRegisteredCommand(private val controller: Messaging,
                                   private val brandId: String,
                                   private val deviceToken: String,
                                   private val appId: String,
                                   private val authenticationParams: LPAuthenticationParams?,
                                   private val callback: ICallback<Boolean, Exception>) : Command {

    /**
     * Set in execute before any network or authentication step; the later steps read every request
     * value from it.
     */
    private var pusherHelper: PusherHelper? = null

    override fun execute() {

        // An empty appId fails at once, with no network or authentication work.
        if (TextUtils.isEmpty(appId)) {
            callback.onError(Exception("Unable to make request. Error: Missing appID"))
            notifyError(Exception("Unable to make request. Error: Missing appID"))
            return
        }

        pusherHelper = PusherHelper(brandId, controller)
        validateNetworkState()
    }

    private fun validateNetworkState() {
        // When offline, authorizeAndSendRequest is wrapped in a Runnable and handed to
        // SynchronizedInternetConnectionCallback rather than called now.
        if (InternetConnectionService.isNetworkAvailable()) {
            authorizeAndSendRequest()
        } else {
            val callback = SynchronizedInternetConnectionCallback(Runnable { authorizeAndSendRequest() })
            callback.execute()
        }
    }


    private fun authorizeAndSendRequest() {
        // The request is built only inside onSuccess, so the domain, consumer id and token are
        // read after authentication for brandId has completed.
        val callback = SynchronizedAuthenticationCompletedCallback(controller.mAccountsController, brandId, object : ICallback<Void, Exception> {
            override fun onSuccess(result: Void?) {
                try {
                    var domain = pusherHelper?.pusherDomain
                    if (TextUtils.isEmpty(domain)) {
                        notifyError(Exception("Error: Missing Domain"))
                        return
                    }
                    val consumerID = pusherHelper?.consumerId
                    if (TextUtils.isEmpty(consumerID)) {
                        notifyError(Exception("Error: Missing consumerID"))
                        return
                    }
                    // The URL's four %s placeholders are filled in order with the domain, brandId,
                    // appId and consumerID.
                    val requestURL = String.format(URL, domain, brandId, appId, consumerID)
                    val token = pusherHelper?.authToken
                    sendRequest(requestURL, token)
                } catch (e: Exception) {
                    LPLog.e(TAG, ErrorCode.ERR_00000054, "sendRequest: Failed to obtain domain/consumerId/token to make request ", e)
                }
            }

            // Only a non-null exception is logged and reported.
            override fun onError(exception: Exception?) {
                if (exception != null) {
                    LPLog.e(TAG, ErrorCode.ERR_00000055, "authorizeAndSendRequest: Failed to authorize ", exception)
                    notifyError(exception)
                }
            }
        })

        // When executeWithReturnValue returns false, controller.connect is called for the brand
        // with the stored authentication params.
        if (!callback.executeWithReturnValue()) {
            controller.connect(brandId, authenticationParams, null, true)
        }
    }

    private fun sendRequest(requestURL: String, token: String?) {
        val pinningKeys = pusherHelper?.certificatePinningKeys

        val request = HttpGetRequest(requestURL)
        // The helper's token is sent as a bearer authorization header, and the pinning keys are
        // attached to the same request.
        request.addHeader("authorization", "bearer $token")
        request.setCertificatePinningKeys(pinningKeys)
        request.setCallback(object : ICallback<String, Exception> {
            override fun onSuccess(result: String?) {
                // A device counts as registered only when isRegistered is true and the returned
                // deviceToken equals this command's token. If isRegistered is true but the tokens
                // differ, false is both stored and reported. The preference is written under
                // IS_PUSHER_REGISTERED_PREFERENCE_KEY for brandId in both cases.
                val responseObject = JSONObject(result)
                val isRegistered = responseObject.getBoolean("isRegistered")
                val deviceToken = responseObject.getString("deviceToken")
                if (isRegistered && this@GetIsPusherRegisteredCommand.deviceToken.equals(deviceToken)) {
                    PreferenceManager.getInstance().setBooleanValue("IS_PUSHER_REGISTERED_PREFERENCE_KEY", brandId, true)
                    callback.onSuccess(true)
                } else {
                    PreferenceManager.getInstance().setBooleanValue("IS_PUSHER_REGISTERED_PREFERENCE_KEY", brandId, false)
                    callback.onSuccess(false)
                }
            }

            // HTTP errors go straight to the callback, without the main-thread post or the
            // certificate events that notifyError adds.
            override fun onError(exception: Exception?) {
                callback.onError(exception)
            }
        })
        HttpHandler.execute(request)
    }

    /**
     * Posts to the main thread. An SSLPeerUnverifiedException also raises INVALID_CERTIFICATE
     * through both the TaskType and the LpError event before the callback's onError runs.
     */
    private fun notifyError(exception: Exception) {
        Infra.instance.postOnMainThread(Runnable {
            if (exception is SSLPeerUnverifiedException) {
                controller.mEventsProxy.onError(TaskType.INVALID_CERTIFICATE, exception.message)
                controller.mEventsProxy.onError(LpError.INVALID_CERTIFICATE, exception.message)
            }

            callback.onError(exception)
        })
    }

    companion object {

        private val TAG = "GetIsPusherRegisteredCommand"
        private val URL = "https://%s/api/account/%s/device/isRegistered?appId=%s&consumerId=%s"
    }
}
