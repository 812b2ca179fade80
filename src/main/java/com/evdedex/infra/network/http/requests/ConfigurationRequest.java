/*
 * Downloads the mobile configuration document for a configuration domain and passes the raw body
 * string to the caller. execute() builds a GET request with a fixed timeout and certificate
 * pinning keys, and HttpHandler sends it. The response callback forwards transport errors
 * unchanged, passes a non-empty body to onSuccess without parsing it, and turns an empty or null
 * body into an error logged with ERR_0000004E.
 */
package com.evdedex.infra.network.http.requests;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.evdedex.infra.Command;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.log.LPLog;
import com.evdedex.infra.network.http.HttpHandler;
import com.evdedex.infra.network.http.request.HttpGetRequest;
import com.evdedex.infra.network.http.request.HttpRequest;

import java.util.List;

public class ConfigurationRequest implements Command {
    private static final String TAG = ConfigurationRequest.class.getSimpleName();

    private ICallback<String, Exception> mCallback;
    private String mConfigurationDomain;
    /**
     * The single %s takes mConfigurationDomain; a null domain is formatted as the text "null".
     */
    private static final String CONFIGURATION_URL = "https://%s/mobile/configuration/androidConfig.json";
    private static final int CONFIGURATION_REQUEST_TIMEOUT = 30000;
    private List<String> mCertificates;

    public ConfigurationRequest(@Nullable String configurationDomain, List<String> certificates, @Nullable ICallback<String, Exception> callback){
        mConfigurationDomain = configurationDomain;
       mCertificates = certificates;
        mCallback = callback;
    }

    @Override
    public void execute() {

        final String url = String.format(CONFIGURATION_URL, mConfigurationDomain);

        HttpRequest request = new HttpGetRequest(url);
        request.setTimeout(CONFIGURATION_REQUEST_TIMEOUT);
        request.setCertificatePinningKeys(mCertificates);

        // mCallback is invoked without a null check in both branches, so a callback must have been
        // supplied to the constructor.
        request.setCallback(new ICallback<String, Exception>() {
            @Override
            public void onError(Exception e) {
                LPLog.INSTANCE.d(TAG, "Exception: ", e);
                mCallback.onError(e);
            }

            @Override
            public void onSuccess(String s) {
                // Only emptiness is checked here; whether the string is valid configuration JSON
                // is left to the receiver.
                if (!TextUtils.isEmpty(s)) {
                    LPLog.INSTANCE.i(TAG, "configurationRequest - onCompleted " + s);
                    mCallback.onSuccess(s);
                } else {
                    LPLog.INSTANCE.e(TAG, ErrorCode.ERR_0000004E,  "onSuccess: configuration string is empty");
                    mCallback.onError(new Exception("Configuration string is empty"));
                }
            }
        });
        // Results arrive only through the callback after the request completes.
        HttpHandler.execute(request);
    }
}
