/*
 * Fetches an account's configuration properties for a brand and passes the raw response string to
 * the caller. execute() formats the URL from the site-settings domain and brand id, applies a
 * timeout and certificate pinning keys, and sends a GET through HttpHandler. A non-empty body goes
 * to onSuccess unparsed. An empty or null body becomes an error logged with ERR_0000004C, and
 * transport errors are forwarded unchanged.
 */
package com.evdedex.infra.network.http.requests;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdedex.infra.Command;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.log.LPLog;
import com.evdedex.infra.network.http.HttpHandler;
import com.evdedex.infra.network.http.request.HttpGetRequest;
import com.evdedex.infra.network.http.request.HttpRequest;

import java.util.List;

public class SiteSettingsRequest implements Command {
    private static final String TAG = SiteSettingsRequest.class.getSimpleName();

    private ICallback<String, Exception> mCallback;
    private String mSiteSettingsDomain;
    private String mBrandId;
    /**
     * The first %s is the domain and the second the brand id, filled in that order by
     * String.format.
     */
    private static final String SITE_SETTINGS_URL = "https://%s/api/account/%s/configuration/setting/accountproperties";
    private static final int REQUEST_TIMEOUT = 30000;
    private List<String> mCertificates;

    public SiteSettingsRequest(@Nullable String siteSettingsDomain, @NonNull String brandId, List<String> certificates, @Nullable ICallback<String, Exception> callback){
        mSiteSettingsDomain = siteSettingsDomain;
        mCallback = callback;
        mBrandId = brandId;
        mCertificates = certificates;
    }

    @Override
    public void execute() {
        // A null domain is formatted as the text "null".
        final String url = String.format(SITE_SETTINGS_URL, mSiteSettingsDomain, mBrandId);
        HttpRequest request = new HttpGetRequest(url);
        request.setTimeout(REQUEST_TIMEOUT);
        request.setCertificatePinningKeys(mCertificates);

        // mCallback is called without a null check in both paths, so the constructor must have
        // received a callback.
        request.setCallback(new ICallback<String, Exception>() {
            @Override
            public void onError(Exception e) {
                LPLog.INSTANCE.d(TAG, "Exception: ", e);
                mCallback.onError(e);
            }

            @Override
            public void onSuccess(String s) {
                // Only emptiness is checked; the content is not validated as JSON here.
                if (!TextUtils.isEmpty(s)) {
                    LPLog.INSTANCE.i(TAG, "siteSettingsRequest - onCompleted " + s);
                    mCallback.onSuccess(s);
                } else {
                    LPLog.INSTANCE.e(TAG, ErrorCode.ERR_0000004C,  "onSuccess: site settings string is empty");
                    mCallback.onError(new Exception("site settings string is empty"));
                }
            }
        });
        // The outcome is delivered asynchronously through the callback.
        HttpHandler.execute(request);
    }
}
