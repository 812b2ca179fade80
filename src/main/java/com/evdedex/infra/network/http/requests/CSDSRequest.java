/*
 * Fetches a brand's service directory over HTTPS and hands the caller a map from service name to
 * base URI. execute() builds a GET request from the domain and brand id, sets a timeout and the
 * certificate pinning keys, and sends it through HttpHandler. The response arrives asynchronously
 * in the anonymous callback. It parses the JSON "baseURIs" array with parseCSDSResponse and
 * forwards either the map or an exception to mCallback, which must be non-null by then because it
 * is called without a check.
 */
package com.evdedex.infra.network.http.requests;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdedex.infra.Command;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.log.LPLog;
import com.evdedex.infra.network.http.HttpHandler;
import com.evdedex.infra.network.http.request.HttpGetRequest;
import com.evdedex.infra.network.http.request.HttpRequest;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CSDSRequest implements Command{
    private static final String TAG = CSDSRequest.class.getSimpleName();

    private ICallback<HashMap<String, String>, Exception> mCallback;
    private String mDomain;
    private String mBrandId;
    /**
     * Positional placeholders: %1$s takes mDomain and %2$s takes mBrandId, so the brand id lands
     * in the account path segment.
     */
    private static final String CSDS_URL = "https://%1$s/csdr/account/%2$s/service/baseURI.json?version=1.0";
    private static final int CSDS_REQUEST_TIMEOUT = 30000;
    private List<String> mCertificates;

    public CSDSRequest(@Nullable String domain, @NonNull String brandId, List<String> certificates, @Nullable ICallback<HashMap<String, String>, Exception> callback){
        mCallback = callback;
        mBrandId = brandId;
        mCertificates = certificates;
        mDomain = domain;
    }

    /**
     * Each array element contributes one entry, keyed by its "service" value with its "baseURI"
     * value. optString yields "" for a missing key, so an element without "service" is stored
     * under "". A repeated service name keeps the later element's URI.
     */
    private HashMap<String, String> parseCSDSResponse(JSONArray jsonArray) {
        HashMap<String, String> retMap = new HashMap<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonServiceMap = jsonArray.optJSONObject(i);
            String serviceName = jsonServiceMap.optString("service");
            String baseURI = jsonServiceMap.optString("baseURI");
            LPLog.INSTANCE.d(TAG, "serviceName: " + serviceName + " : " + baseURI);
            retMap.put(serviceName, baseURI);
        }
        return retMap;
    }

    @Override
    public void execute() {
        // String.format renders a null domain as the text "null", so a missing domain still
        // produces a URL rather than failing here.
        final String cSDSRequestUrl = String.format(CSDS_URL, mDomain, mBrandId);
        HttpRequest request = new HttpGetRequest(cSDSRequestUrl);
        request.setTimeout(CSDS_REQUEST_TIMEOUT);
        request.setCertificatePinningKeys(mCertificates);

        // Every outcome is routed to exactly one mCallback call: transport failures pass through
        // unchanged, and content problems are wrapped in new exceptions.
        request.setCallback(new ICallback<String, Exception>() {
            @Override
            public void onError(Exception e) {
                LPLog.INSTANCE.w(TAG, "CSDS failed! url = " + cSDSRequestUrl + ". error: ", e);
                mCallback.onError(e);
            }

            @Override
            public void onSuccess(String csdsString) {
                // TextUtils.isEmpty also treats a null body as empty, so it takes the error
                // branch.
                if (!TextUtils.isEmpty(csdsString)) {
                    try {
                        // A body that is not a JSON object throws JSONException, which is caught
                        // below and forwarded as is.
                        JSONObject rootObj = new JSONObject(csdsString);
                        JSONArray jsonArray = rootObj.optJSONArray("baseURIs");
                        // optJSONArray returns null when "baseURIs" is absent, so such a response
                        // is reported to the error callback like an empty one.
                        if (jsonArray == null || jsonArray.length() == 0) {
                            // We got a valid CSDS response but brand is not found
                            mCallback.onError(new Exception("CSDS response: Brand not found. url = " + cSDSRequestUrl));
                        } else {
                            HashMap<String, String> retMap = parseCSDSResponse(jsonArray);
                            mCallback.onSuccess(retMap);
                        }
                    } catch (JSONException e) {
                        mCallback.onError(e);
                    }
                } else {
                    mCallback.onError(new Exception("CSDS response: csdsString is empty"));
                }
            }
        });

        // The result is delivered only through the callback; execute() returns as soon as the
        // request is handed off.
        HttpHandler.execute(request);
    }
}
