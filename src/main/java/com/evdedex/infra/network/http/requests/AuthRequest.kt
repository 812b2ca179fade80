/*
 * Runs one authentication exchange with an identity provider and reports the result through
 * AuthCallBack, either as a Consumer or as an AuthError. authenticate picks the type, which is
 * UN_AUTH when no params are given. getHttpPostRequest then builds the URL and JSON body and
 * attaches the response callback, and sendGeneralRequest adds pinning keys, the timeout and
 * headers before handing the request to HttpHandler. UN_AUTH with no stored token is a two-step
 * flow: the token from the anonymous endpoint is saved in AuthPreferences, then a second request
 * posts it to the connector endpoint. isAnonymousRequest and shouldCancelAuth are shared mutable
 * state across these steps and callbacks, and failures are funnelled into sendErrorCallback, which
 * classifies the reason.
 */
package com.evdedex.infra.network.http.requests

import android.content.Context
import android.os.Build
import android.text.TextUtils

import com.evdedex.infra.ICallback
import com.evdedex.infra.auth.LPAuthenticationParams
import com.evdedex.infra.auth.LPAuthenticationType
import com.evdedex.infra.callbacks.AuthCallBack
import com.evdedex.infra.errors.ErrorCode
import com.evdedex.infra.log.LPLog
import com.evdedex.infra.model.Consumer
import com.evdedex.infra.model.errors.AuthError
import com.evdedex.infra.model.types.AuthFailureReason
import com.evdedex.infra.network.http.HttpHandler
import com.evdedex.infra.network.http.body.LPJSONObjectBody
import com.evdedex.infra.network.http.request.HttpPostRequest
import com.evdedex.infra.preferences.AuthPreferences
import com.evdedex.infra.utils.TokenUtils

import java.net.UnknownHostException

import javax.net.ssl.SSLPeerUnverifiedException

import org.json.JSONObject

class AuthRequest(
    private val applicationContext: Context,
    private val brandId: String,
    private val idpDomain: String?,
    private val lpAuthenticationParams: LPAuthenticationParams?,
    private val hostVersion: String?,
    private val certificates: List<String>?,
    private val connectorId: String?,
    private val authCallBack: AuthCallBack?
) {
    /**
     * Set by cancelAuth and cleared by authenticate. While it is set, no new request is sent and
     * handleSuccess drops the result, but sendErrorCallback still reports errors.
     */
    private var shouldCancelAuth : Boolean = false
    /**
     * True from the point authenticate finds no stored unauth token until the anonymous step is
     * parsed or fails. It selects the anonymous endpoint and tells onSuccess to chain the second
     * request instead of finishing.
     */
    private var isAnonymousRequest: Boolean = false

    /**
     * Adds the required headers
     */
    private fun addHeaders(httpPostRequest: HttpPostRequest) {
        httpPostRequest.addHeader("sdkVersion", hostVersion)
        httpPostRequest.addHeader("platform", "Android")
        httpPostRequest.addHeader("platformVer", Build.VERSION.SDK_INT.toString())
        httpPostRequest.addHeader("device", Build.MODEL)
        // Line breaks are removed from brandId so the header value stays on a single line.
        httpPostRequest.addHeader("applicationId", brandId.replace("\n", ""))
    }


    /**
     * Extract status code from exception message
     */
    private fun extractStatusCode(message: String?): Int? {
        // Reads the number after the marker text up to the next space, e.g. "...response code: 401
        // body: {...}" gives 401. A null message trips the !! and unparsable text throws from
        // toInt, so both end in the catch as null.
        var code: Int?
        try {
            code = message?.substringAfter("response code: ")
                ?.substringBefore(' ')!!
                .toInt()
        } catch (pe: Exception) {
            code = null
            LPLog.i(TAG, "extractResponseCode: Failed to parse Exception message: $pe")
        }
        return code
    }

    private fun generateIdpRequestUrl(authType: LPAuthenticationType?): String? {
        var url: String?
        try {
            // The AUTH and non-anonymous UN_AUTH paths take the domain, the brand and the action
            // segment, with connectorId added for unauth. The anonymous path takes only the domain
            // and brand, and any other type, including SIGN_UP and null, gets the signup path.
            url = when (authType) {
                LPAuthenticationType.AUTH -> {
                    String.format(
                        IDP_AUTH_URL, idpDomain, brandId, AUTHENTICATE
                    )
                }

                LPAuthenticationType.UN_AUTH -> {
                    if (isAnonymousRequest) {
                        // First time & anonymous
                        String.format(
                            IDP_ANONYMOUS_URL, idpDomain, brandId
                        )
                    } else {
                        String.format(
                            IDP_UN_AUTH_URL, idpDomain, brandId, connectorId, AUTHENTICATE
                        )
                    }
                }

                else -> {
                    String.format(
                        IDP_SIGNUP_URL,
                        idpDomain,
                        brandId,
                        SIGNUP
                    )
                }
            }
        } catch (e: Exception) {
            // A formatting failure is logged and reported as a CLIENT failure, and null is
            // returned as the URL.
            LPLog.e(
                TAG, ErrorCode.ERR_0000013E, "generateIdpRequestUrl: Failed to generate IDP request URL. ", e
            )
            sendErrorCallback(
                Exception("generateIdpRequestUrl: Failed to generate IDP request URL. $e"),
                AuthFailureReason.CLIENT
            )
            url = null
        }
        return url
    }

    /**
     * Gets the HttpPostRequest, builds the request URL and sets the body & callback
     */
    private fun getHttpPostRequest(authType: LPAuthenticationType?): HttpPostRequest? {
        // The URL depends on the current isAnonymousRequest value, so the chained second unauth
        // request, built after that flag is cleared, targets the connector endpoint.
        val httpPostRequest =
            HttpPostRequest(
                generateIdpRequestUrl(authType)
            )

        val body = getRequestBody(authType)
        // A null body aborts only AUTH, where getRequestBody has already sent the error; the
        // anonymous UN_AUTH step and SIGN_UP are still sent, just without a body.
        if (body == null) {
            if (authType == LPAuthenticationType.AUTH) {
                return null
            }
        } else {
            val jsonBody = LPJSONObjectBody(body)
            httpPostRequest.setBody(jsonBody)
        }
        httpPostRequest.setCallback(object : ICallback<String, Exception> {
            override fun onSuccess(idpResponse: String?) {
                LPLog.d(TAG, "onSuccess ${LPLog.mask(idpResponse)}")
                idpResponse?.let { idpResponse1 ->
                    val jsonResponse: JSONObject
                    try {
                        // An empty or null response leads to neither handleSuccess nor
                        // sendErrorCallback.
                        if (!TextUtils.isEmpty(idpResponse1)) {
                            jsonResponse = JSONObject(idpResponse1)
                            // AUTH and UN_AUTH read the token from "token", and every other type
                            // reads it from "jwt"; a missing key throws and is reported below as
                            // CLIENT.
                            val consumerJWT: String = when (authType) {
                                LPAuthenticationType.AUTH -> {
                                    jsonResponse.getString("token")
                                }

                                LPAuthenticationType.UN_AUTH -> {
                                    val unAuthToken = jsonResponse.getString("token")
                                    // In the anonymous first step, clearing the flag before
                                    // building the next request makes generateIdpRequestUrl pick
                                    // the connector URL and getRequestBody send the just-saved
                                    // token as id_token. The return skips handleSuccess, so only
                                    // the second response yields a Consumer.
                                    if (isAnonymousRequest) {
                                        // Anonymous & First time
                                        isAnonymousRequest = false
                                        setUnAuthToken(unAuthToken)
                                        val unAuthHttpRequest =
                                            getHttpPostRequest(authType)
                                        sendGeneralRequest(unAuthHttpRequest)
                                        return
                                    }
                                    unAuthToken
                                }

                                else -> {
                                    jsonResponse.getString("jwt")
                                }
                            }
                            handleSuccess(consumerJWT)
                        }
                    } catch (e: Exception) {
                        LPLog.e(
                            TAG, ErrorCode.ERR_0000013C, "getHttpPostRequest: Failed to parse response: ", e
                        )
                        // Any parse failure ends the anonymous flow and is reported as CLIENT.
                        isAnonymousRequest = false
                        sendErrorCallback(
                            Exception("getHttpPostRequest: Failed to parse response"), AuthFailureReason.CLIENT
                        )
                    }
                }
            }

            override fun onError(exception: Exception?) {
                LPLog.d(
                    TAG,
                    "Error: idp url = " + httpPostRequest.getUrl() + ". Exception ",
                    exception
                )

                // For UN_AUTH, an error message containing USER_EXPIRED_ERROR while a token is
                // stored causes the token to be discarded and USER_EXPIRED to be reported. The
                // early return keeps the generic report below from firing a second time.
                exception?.let { exception1 ->
                    if (authType == LPAuthenticationType.UN_AUTH) {
                        isAnonymousRequest = false
                        val exceptionMsg = exception1.message
                        if (!TextUtils.isEmpty(exceptionMsg) && exceptionMsg!!.contains(
                                USER_EXPIRED_ERROR
                            ) && !TextUtils.isEmpty(getUnAuthToken())
                        ) {
                            setUnAuthToken("")
                            sendErrorCallback(exception1, AuthFailureReason.USER_EXPIRED)
                            return
                        }
                    }
                }
                // Everything else, including a null exception, is passed with no reason so that
                // sendErrorCallback derives one from the exception.
                sendErrorCallback(exception, null)
            }
        })

        return httpPostRequest
    }

    /**
     * Extract INTERNAL ERROR CODE from exception message
     */
    private fun getInternalErrorCode(message: String?): Int? {
        var code: Int?
        try {
            // Parses the JSON after the marker and needs internalErrorCode as a string, e.g. body:
            // {"internalErrorCode":"1012"} gives 1012. A missing marker, invalid JSON, an absent
            // key or a non-string value all fall into the catch and yield null.
            val responseAfterBody = message?.substringAfter("body: ")
            code = (JSONObject(
                responseAfterBody
            )["internalErrorCode"] as String?)!!.toInt()
        } catch (pe: Exception) {
            code = null
            LPLog.i(TAG, "getInternalErrorCode: Failed to parse Exception message: $pe")
        }
        return code
    }
    
    /**
     * Build the request body based on the auth type
     */
    private fun getRequestBody(authType: LPAuthenticationType?): JSONObject? {
        // A null authType skips the block and returns null without reporting anything.
        val jsonBody = JSONObject()
        authType?.let { authType1 ->
            try {
                when (authType1) {
                    LPAuthenticationType.AUTH -> {
                        val authKey = lpAuthenticationParams?.getAuthKey()
                        val jwt = lpAuthenticationParams?.getHostAppJWT()
                        // authKey takes precedence over the host JWT. It is sent as code, with a
                        // redirect_uri that falls back to DEFAULT_REDIRECT_URI when the host app
                        // gave none.
                        if (!TextUtils.isEmpty(authKey)) {
                            jsonBody.put("code", authKey)
                            if (TextUtils.isEmpty(lpAuthenticationParams?.getHostAppRedirectUri())) {
                                jsonBody.put("redirect_uri", DEFAULT_REDIRECT_URI)
                            } else {
                                jsonBody.put("redirect_uri", lpAuthenticationParams?.getHostAppRedirectUri())
                            }
                        } else if (!TextUtils.isEmpty(jwt)) {
                            jsonBody.put("id_token", jwt)
                        } else {
                            // With neither credential, AUTH_INVALID is reported here, and the null
                            // return makes getHttpPostRequest drop the request.
                            sendErrorCallback(
                                Exception("getRequestBody: Failed to authenticate." +
                                        " No JWT nor authKey was provided"), AuthFailureReason.AUTH_INVALID)
                            return null
                        }
                    }

                    LPAuthenticationType.UN_AUTH -> {
                        val unAuthTokenFromPref = getUnAuthToken()
                        // No stored token means the anonymous case, and null tells
                        // getHttpPostRequest to send the request without a body.
                        if (TextUtils.isEmpty(unAuthTokenFromPref)) {
                            return null
                        }
                        jsonBody.put("id_token", unAuthTokenFromPref)
                    }

                    else -> {
                        // Signup --> end the request
                        return null
                    }
                }
                return jsonBody
            } catch (e: Exception) {
                // A failure while filling the body is logged with its type and reported as CLIENT.
                LPLog.e(
                    TAG, ErrorCode.ERR_0000013D, "getRequestBody: Failed to build request body for request of type: $authType1. ", e
                )
                sendErrorCallback(
                    Exception("getRequestBody: Failed to build request body for request of type: $authType1"),
                    AuthFailureReason.CLIENT
                )
                return null
            }
        }
        return null
    }

    /**
     * Return UNAUTH token from AuthPreferences
     */
    private fun getUnAuthToken(): String? {
        // The stored unauth token is keyed by brandId, with null as the default when nothing is
        // saved.
        return AuthPreferences.getInstance(applicationContext)
            .getUnAuthToken(brandId, null)
    }


    /**
     * Returns the consumer object via the callback
     */
    private fun handleSuccess(consumerToken: String?) {
        // A cancelled request that was already sent still gets its response, but the result is
        // dropped here without any callback.
        if (!shouldCancelAuth) {
            // TokenUtils reads both ids from the JWT, and the Consumer bundles them with the raw
            // token, the params and brandId.
            val consumerId = TokenUtils.getConsumerUserId(consumerToken)
            val originalConsumerId = TokenUtils.getOriginalConsumerIdFromJWT(consumerToken)
            LPLog.d(
                TAG,
                "handleSuccess: Extracted consumerId: " + LPLog.mask(consumerId)
            )
            authCallBack?.onAuthSuccess(
                Consumer(
                    lpAuthenticationParams,
                    brandId,
                    consumerId,
                    originalConsumerId,
                    consumerToken
                )
            )
        }
    }

    /**
     * Sends error callback via auth callback
     */
    private fun sendErrorCallback(exception: Exception?, authFailureReason: AuthFailureReason?) {
        LPLog.e(
            TAG,
            ErrorCode.ERR_0000013F,
            "sendErrorCallback: Sending error callback. (AuthFailureReason: $authFailureReason)",
            exception
        )
        try {
            // Both codes are parsed from the exception message, so they are null when the message
            // lacks the expected markers.
            val statusCode = exception?.let { extractStatusCode(it.message) }
            val internalErrorCode = exception?.let { getInternalErrorCode(it.message) }
            // A reason given by the caller always wins; otherwise the exception type, then the
            // status code, then the internal error code decide. For example, 503 gives IDP_FAILURE
            // and 598 or 599 gives NETWORK, while 597 or no status falls through to the internal
            // code, where IDP_TOKEN_EXPIRED gives TOKEN_EXPIRED and anything else gives UNKNOWN.
            val failureReason = authFailureReason ?: when (exception) {
                is SSLPeerUnverifiedException -> {
                    AuthFailureReason.INVALID_CERTIFICATE
                }

                is UnknownHostException -> {
                    AuthFailureReason.CLIENT
                }

                else -> {
                    if (statusCode != null && (statusCode == NETWORK_READ_TIMEOUT_ERROR_CODE || statusCode == NETWORK_CONNECT_TIMEOUT_ERROR_CODE)) {
                        AuthFailureReason.NETWORK
                    } else if (statusCode != null && (statusCode in 500..596)) {
                        AuthFailureReason.IDP_FAILURE
                    } else if (internalErrorCode != null && internalErrorCode == IDP_TOKEN_EXPIRED) {
                        AuthFailureReason.TOKEN_EXPIRED
                    } else {
                        AuthFailureReason.UNKNOWN
                    }
                }
            }
            authCallBack?.onAuthFailed(AuthError(failureReason, exception, statusCode))
        } catch (e: Exception) {
            // If building the error itself throws, a bare UNKNOWN error carrying that new
            // exception is sent instead, so the callback still fires.
            LPLog.e(TAG, ErrorCode.ERR_00000140, "sendErrorCallback: Failed to send error callback: ", e)
            authCallBack?.onAuthFailed(
                AuthError(
                    AuthFailureReason.UNKNOWN,
                    e,
                    null
                )
            )
        }
    }

    /**
     * Executes the request
     */
    private fun sendGeneralRequest(httpPostRequest: HttpPostRequest?) {
        // Null requests, such as one from a failed AUTH body, are ignored, as is any request made
        // after cancelAuth.
        httpPostRequest?.let {
            if (!shouldCancelAuth) {
                // Pinning keys, the timeout and headers are applied just before execution, so the
                // chained second unauth request gets them as well.
                httpPostRequest.setCertificatePinningKeys(certificates)
                LPLog.d(
                    TAG,
                    "sendGeneralRequest: IDP request url : " + httpPostRequest.getUrl()
                )
                httpPostRequest.setTimeout(IDP_REQUEST_TIMEOUT)
                addHeaders(httpPostRequest)
                HttpHandler.execute(httpPostRequest)
            }
        }
    }

    /**
     * Stores UNAUTH token in AuthPreferences
     */
    private fun setUnAuthToken(token: String?) {
        // A null token is ignored and leaves any saved token in place, whereas the empty string
        // from onError is stored and reads back as empty.
        token?.let {
            AuthPreferences.getInstance(applicationContext).setUnAuthToken(brandId, it)
        }
    }

    /**
     * This is the entry point of the Auth Request
     */
    fun authenticate() {
        // Without params, the request is unauthenticated.
        val type = if (lpAuthenticationParams == null) {
            LPAuthenticationType.UN_AUTH
        } else {
            lpAuthenticationParams.getAuthType()
        }
        // Reset so that the same instance can authenticate again after cancelAuth.
        shouldCancelAuth = false
        when (type) {
            LPAuthenticationType.AUTH -> {}
            // With no stored unauth token, the flow starts at the anonymous endpoint.
            LPAuthenticationType.UN_AUTH -> isAnonymousRequest = TextUtils.isEmpty(getUnAuthToken())
            LPAuthenticationType.SIGN_UP -> {}
            else -> {
                // Any other type, including null, is rejected as AUTH_INVALID before any request
                // is built.
                LPLog.e(
                    TAG,
                    ErrorCode.ERR_0000013B,
                    "authenticate: Unknown authentication type found: $type."
                )
                sendErrorCallback(
                    Exception("authenticate: Unknown authentication type found: $type."),
                    AuthFailureReason.AUTH_INVALID
                )
                return
            }
        }
        LPLog.i(TAG, "authenticate: Send request to authenticate. Consumer type: $type")

        val httpRequestPost = getHttpPostRequest(type)
        sendGeneralRequest(httpRequestPost)
    }

    fun cancelAuth() {
        // Blocks only requests not yet sent and success callbacks; error callbacks are still
        // delivered.
        shouldCancelAuth = true
    }


    companion object {
        private const val TAG = "AuthRequest"
        private const val DEFAULT_REDIRECT_URI = "https://redirect.example"
        /**
         * Matched as a substring of the error message in onError, not as a parsed code.
         */
        private const val USER_EXPIRED_ERROR = "2001"
        private const val AUTHENTICATE = "authenticate"
        private const val SIGNUP = "signup"
        /**
         * Passed to setTimeout for every request this class sends.
         */
        private const val IDP_REQUEST_TIMEOUT = 30000
        private const val IDP_TOKEN_EXPIRED = 1012
        private const val NETWORK_READ_TIMEOUT_ERROR_CODE = 598
        private const val NETWORK_CONNECT_TIMEOUT_ERROR_CODE = 599
        /**
         * Placeholders are filled in order by generateIdpRequestUrl: the domain, the brand, then
         * connectorId and the action segment where the path has them.
         */
        private const val IDP_AUTH_URL = "https://%s/api/account/%s/app/default/%s?v=2.0"
        private const val IDP_UN_AUTH_URL = "https://%s/api/account/%s/app/%s/%s?v=3.0"
        private const val IDP_SIGNUP_URL = "https://%s/api/account/%s/%s?v=1.0"
        private const val IDP_ANONYMOUS_URL = "https://%s/api/account/%s/anonymous/authorize"
    }
}
