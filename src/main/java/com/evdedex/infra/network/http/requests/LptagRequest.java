/*
 * Fetches a brand's taglet settings and reduces them to an LptagData holding an auto-messages flag
 * and retry parameters. execute() sends a pinned GET request through HttpHandler. The callback
 * almost never fails: a peer-verification SSL error is the only error passed to onError. Every
 * other failure, empty body or parse error produces a default LptagData through onSuccess. A
 * "features" object in the response takes precedence over a "retry" object, and the two extract
 * methods each fill the fields the other one owns with neutral values.
 */
package com.evdedex.infra.network.http.requests;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdedex.infra.Command;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.log.LPLog;
import com.evdedex.infra.model.LptagData;
import com.evdedex.infra.network.http.HttpHandler;
import com.evdedex.infra.network.http.request.HttpGetRequest;
import com.evdedex.infra.network.http.request.HttpRequest;

import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONException;
import org.json.JSONObject;

public class LptagRequest implements Command {
    private static final String TAG = LptagRequest.class.getSimpleName();

    private static final String JSON_KEY_FEATURES = "features";
    private static final String JSON_KEY_RETRY = "retry";
    private static final String JSON_KEY_RETRY_TIMEOUT = "timeout";
    private static final String JSON_KEY_MAX_RETRIES = "maxRetries";
    /**
     * The dot is part of the key itself; optBoolean does a literal key lookup, not a nested path.
     */
    private static final String JSON_KEY_MESSAGING_AUTO_MESSAGES = "Messaging.Auto_Messages";

    private ICallback<LptagData, Exception> mCallback;
    private String mDomain;
    private String mBrandId;
    /**
     * %1$s is the domain and %2$s the brand id; the query string is fixed.
     */
    private static final String LPTAG_URL = "https://%1$s/lptag/api/account/%2$s/configuration/applications/taglets/?v=2.0&scp=mb";
    private static final int LPTAG_REQUEST_TIMEOUT = 30000;
    private List<String> mCertificates;

    public LptagRequest(@Nullable String domain, @NonNull String brandId, List<String> certificates, @Nullable ICallback<LptagData, Exception> callback){
        mCallback = callback;
        mBrandId = brandId;
        mDomain = domain;
        mCertificates = certificates;
    }


    /**
     * optBoolean returns false when the key is missing or not a boolean, so an empty features
     * object disables auto messages. Retry values are forced to 0 because this branch never reads
     * the "retry" object.
     */
    private void extractFeaturesFromJson(LptagData lptagData, JSONObject jsonFeatures) {
        // Parse features json for Auto Message
        boolean autoMessageFeatureEnabled = jsonFeatures.optBoolean(JSON_KEY_MESSAGING_AUTO_MESSAGES);
        lptagData.setAutoMessagesFeatureEnabled(autoMessageFeatureEnabled);
        lptagData.setRetryTimeout(0);
        lptagData.setMaxRetries(0);
    }

    /**
     * Missing or non-numeric values default to 0. For example, {"timeout":5,"maxRetries":3} gives
     * retryTimeout 5 and maxRetries 3, with auto messages set to false.
     */
    private void extractRetryFromJson(LptagData lptagData, JSONObject jsonRetry) {
        // Parse retry json for Retry mechanism
        int retryTimeout = jsonRetry.optInt(JSON_KEY_RETRY_TIMEOUT, 0);
        int maxRetries = jsonRetry.optInt(JSON_KEY_MAX_RETRIES, 0);
        lptagData.setRetryTimeout(retryTimeout);
        lptagData.setMaxRetries(maxRetries);
        lptagData.setAutoMessagesFeatureEnabled(false);
    }

    @Override
    public void execute() {

        final String url = String.format(LPTAG_URL, mDomain, mBrandId);

        HttpRequest request = new HttpGetRequest(url);
        request.setTimeout(LPTAG_REQUEST_TIMEOUT);
        request.setCertificatePinningKeys(mCertificates);

        request.setCallback(new ICallback<String, Exception>() {
            @Override
            public void onError(Exception e) {

                LPLog.INSTANCE.w(TAG, "LPTag failed! Received error. AutoMessage is Off. Return success", e);

                // Only a failed peer verification is treated as a real error; all other transport
                // errors still let the caller continue, with a default LptagData.
                if(e instanceof SSLPeerUnverifiedException){
                    mCallback.onError(e);
                } else {
                    LptagData lptagData = new LptagData();
                    mCallback.onSuccess(lptagData);
                }

            }

            @Override
            public void onSuccess(String lptagString) {
                LPLog.INSTANCE.d(TAG, "onSuccess: received response: " + lptagString);
                // Created before parsing so that every branch below, including the catch, returns
                // the same object, possibly still in its default state.
                LptagData lptagData = new LptagData();
                if (!TextUtils.isEmpty(lptagString)) {
                    try{
                        JSONObject jsonObj = new JSONObject(lptagString);
                        JSONObject jsonFeatures = jsonObj.optJSONObject(JSON_KEY_FEATURES);

                        // When both "features" and "retry" are present, only features are read and
                        // the retry values become 0.
                        if(jsonFeatures == null){
                            JSONObject jsonRetry = jsonObj.optJSONObject(JSON_KEY_RETRY);

                            if(jsonRetry != null){
                                LPLog.INSTANCE.d(TAG, "onSuccess: Received Retry json. Parse and return");
                                extractRetryFromJson(lptagData, jsonRetry);
                            }

                            // If neither object is present, the default LptagData is returned
                            // unchanged.
                            mCallback.onSuccess(lptagData);

                        }else{
                            LPLog.INSTANCE.d(TAG, "onSuccess: Received Features json. Parse and return");
                            extractFeaturesFromJson(lptagData, jsonFeatures);
                            mCallback.onSuccess(lptagData);
                        }

                    } catch (JSONException e) {
                        LPLog.INSTANCE.w(TAG, "Error parsing LPTag data. AutoMessage is Off. Return success", e);
                        mCallback.onSuccess(lptagData);
                    }
                } else {
                    LPLog.INSTANCE.w(TAG, "LPTag failed! lptagString is empty. AutoMessage is Off. Return success");
                    mCallback.onSuccess(lptagData);
                }
            }
        });
        HttpHandler.execute(request);
    }
}
