/*
 * Carries the two parameters of a temporary URL, read from JSON or from an existing Uri and
 * written back onto a Uri.Builder under the same keys.
 */
package com.evdedex.api.response.model;

import android.net.Uri;

import org.json.JSONObject;

public class QueryParams {
    public static final String EXPIRE_TIME = "temp_url_expires";
    public static final String TEMP_URL = "temp_url_sig";

    public String tempURL;
    public String expireTime;

    /**
     * Missing keys become empty strings here, whereas the Uri constructor leaves them null.
     */
    public QueryParams(JSONObject jsonObject) {
        tempURL = jsonObject.optString(TEMP_URL);
        expireTime = jsonObject.optString(EXPIRE_TIME);
    }

    public void appendQueryParameter(Uri.Builder builder) {
        builder.appendQueryParameter(TEMP_URL, tempURL);
        builder.appendQueryParameter(EXPIRE_TIME, expireTime);
    }

    public QueryParams(Uri uri) {
        tempURL = uri.getQueryParameter(TEMP_URL);
        expireTime = uri.getQueryParameter(EXPIRE_TIME);
    }
}
