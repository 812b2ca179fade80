package com.evdedex.infra.loggos

import android.net.Uri
import com.evdedex.infra.ICallback
import com.evdedex.infra.log.LPLog
import com.evdedex.infra.network.http.HttpHandler
import com.evdedex.infra.network.http.body.LPJSONArrayBody
import com.evdedex.infra.network.http.request.HttpPostRequest
import org.json.JSONArray
import org.json.JSONObject

/**
 * Defines the upload of Loggos messages.
 */
internal open class LoggosUploader {

    internal interface Callback {
        /**
         * Success callback.
         *
         * @param logId Loggos log ID.
         */
        fun onSuccess(logId: String?)

        /**
         * Failure callback.
         *
         * @param messages JSONObject messages that were sent but not uploaded.
         * @param exception Optional error with details.
         */
        fun onError(messages: List<JSONObject>?, exception: Throwable?)
    }

    /**
     * Sends a bulk of [JSONObject] as messages to [LOGGOS_URL] with given parameters.
     *
     * @param domain Remote host domain
     * @param messages JSON Objects to be sent.
     * @param certificates Certificate pinning keys for the request.
     * @param callback Request callback. Not mandatory.
     */
    open fun sendBulk(domain: String, messages: List<JSONObject>, certificates: List<String> , callback: Callback?) {
        // An empty domain or an empty list sends nothing and fires no callback, so callers waiting
        // on the callback will not hear back.
        if (domain.isNotEmpty() && messages.isNotEmpty()) {
            // Build JSON Array with messages
            val jsonArray = JSONArray().apply {
                messages.forEach {
                    put(it)
                }
            }

            // Build url
            val url = LOGGOS_URL.format(domain)
            val uri = Uri.parse(url).buildUpon().appendQueryParameter(APP_NAME, MESSAGING_SDK).build()

            // Build request and execute
            val httpRequest = HttpPostRequest(uri.toString()).apply {
                body = LPJSONArrayBody(jsonArray)
                certificatePinningKeys = certificates
                this.callback = object: ICallback<String?, Throwable?> {
                    override fun onSuccess(result: String?) {
                        LPLog.i(TAG, "Successfully uploaded report to Loggos.")
                        callback?.onSuccess(result)
                    }

                    override fun onError(error: Throwable?) {
                        LPLog.w(TAG, "Error uploading report to Loggos.", error)
                        // On failure the original list is handed back so the caller can keep or
                        // retry the same messages.
                        callback?.onError(messages, error)
                    }
                }
            }
            // The request is executed by HttpHandler. Both callbacks are invoked from its request
            // callback, not inside this call.
            HttpHandler.execute(httpRequest)
        } else {
            LPLog.w(TAG, "Domain or Message is empty. Did not send log to Loggos.")
        }
    }

    companion object {
        private const val LOGGOS_URL = "https://%s/api/loggos/log/"
        private const val APP_NAME = "appName"
        private const val MESSAGING_SDK = "messaging_SDK_Android"

        private const val TAG = "LoggosUploader"
    }
}
