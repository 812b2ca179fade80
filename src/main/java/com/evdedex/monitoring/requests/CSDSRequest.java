/*
 * Fetches the map of service names to base URIs for one brand from a CSDS domain and reports it
 * through an IMonitoringCallback. execute() builds the request URL from the domain and brand id
 * and sends a GET with a fixed timeout. On a response, it either parses the baseURIs array into a
 * HashMap via parseCSDSResponse and reports success, or reports a CSDS_ERROR with a message naming
 * the cause.
 */
package com.evdedex.monitoring.requests;

import android.text.TextUtils;

import com.evdedex.infra.ICallback;
import com.evdedex.infra.log.LPLog;
import com.evdedex.infra.network.http.HttpHandler;
import com.evdedex.infra.network.http.request.HttpGetRequest;
import com.evdedex.infra.network.http.request.HttpRequest;
import com.evdedex.monitoring.Command;
import com.evdedex.monitoring.sdk.callbacks.IMonitoringCallback;
import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets from CSDS specific brand list of services and base urls
 */

public class CSDSRequest implements Command {
    private final static String TAG = CSDSRequest.class.getSimpleName();

    /**
     * Uses positional placeholders: execute() fills the first with the domain and the second with
     * the brand id.
     */
    private static final String CSDS_URL = "https://%1$s/csdr/account/%2$s/service/baseURI.json?version=1.0";
    /**
     * Passed unchanged to setTimeout on every request.
     */
    private static final int CSDS_REQUEST_TIMEOUT = 30000;

    private String mBrandId;
    private String mDomain;
    private IMonitoringCallback mCallback;

    /**
     * Gets from CSDS specific brand list of services and base urls
     *
     * @param domain   CSDS domain
     * @param brandId Brand ID
     * @param callback Callback for result
     */
    public CSDSRequest(String domain, String brandId, IMonitoringCallback callback) {
        mCallback = callback;
        mBrandId = brandId;
        mDomain = domain;
    }

    /**
     * Parse csds response
     *
     * @param jsonArray Array of results
     * @return map of service name to base URI
     * @throws JSONException   Error in parsing
     */
    private HashMap<String, String> parseCSDSResponse(JSONArray jsonArray) throws JSONException {
        // Pre-sized to the array length, since each element adds at most one entry.
        HashMap<String, String> csdsMap = new HashMap<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject innerObject = jsonArray.optJSONObject(i);
            // optString yields an empty string for a missing key, and a repeated service name
            // overwrites the earlier base URI, so the map can hold fewer entries than the array.
            String serviceName = innerObject.optString("service");
            String baseURI = innerObject.optString("baseURI");
            LPLog.INSTANCE.d(TAG, "serviceName: " + serviceName + " : " + baseURI);
            csdsMap.put(serviceName, baseURI);
        }

        return csdsMap;
    }

    @Override
    public void execute() {
        final String url = String.format(CSDS_URL, mDomain, mBrandId);
        HttpRequest request = new HttpGetRequest(url);
        request.setTimeout(CSDS_REQUEST_TIMEOUT);

        request.setCallback(new ICallback<String, Exception>() {
            @Override
            public void onSuccess(String csdsString) {
                // A null or empty body is reported as an error instead of being parsed.
                if (!TextUtils.isEmpty(csdsString)) {
                    try {
                        JSONObject jsonObject = new JSONObject(csdsString);
                        JSONArray jsonArray = jsonObject.optJSONArray("baseURIs");
                        // A baseURIs field that is missing, not an array or empty is reported as
                        // an unknown brand, with the URL added to the message.
                        if (jsonArray == null || jsonArray.length() == 0) {
                            mCallback.onError(MonitoringErrorType.CSDS_ERROR, new Exception("CSDS response: Brand not found. url = " + url));
                        }
                        else {
                            HashMap<String, String> csdsMap = parseCSDSResponse(jsonArray);
                            mCallback.onSuccess(csdsMap);
                        }
                    } catch (JSONException e) {
                        mCallback.onError(MonitoringErrorType.CSDS_ERROR, new Exception("CSDS response: failed to parse. url = " + url, e));
                    }
                } else {
                    mCallback.onError(MonitoringErrorType.CSDS_ERROR, new Exception("CSDS response: csdsString is empty"));
                }
            }

            @Override
            public void onError(final Exception e) {
                // Only the message of the original exception is kept, not the exception itself as
                // a cause.
                mCallback.onError(MonitoringErrorType.CSDS_ERROR, new Exception(new StringBuilder().append("CSDS failed! url = ").append(url).append(". error: ").append(e.getMessage()).toString()));
            }
        });

        // Sends the request; results come back only through the callback set above, not as a
        // return value.
        HttpHandler.execute(request);
    }
}
