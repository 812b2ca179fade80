/*
 * Holds one brand's connection and authentication state: the brand id, a connector id stored
 * encrypted in preferences under that brand, an app id, the authentication params and a
 * connection-params cache of service domains. The token and the finished-authentication check come
 * from the active consumer of the shared consumer manager. Service URLs resolve only after the
 * cache's domain map is filled through setCSDSMap. Completion is announced by a local broadcast
 * that carries the brand id.
 */
package com.evdedex.messaging.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.evdedex.infra.Infra;
import com.evdedex.infra.auth.LPAuthenticationParams;
import com.evdedex.infra.auth.LPAuthenticationType;
import com.evdedex.infra.controller.DBEncryptionHelper;
import com.evdedex.infra.log.LPLog;
import com.evdedex.infra.managers.ConsumerManager;
import com.evdedex.infra.managers.PreferenceManager;
import com.evdedex.infra.utils.EncryptionVersion;
import com.evdedex.infra.utils.LocalBroadcast;
import com.evdedex.messaging.controller.connection.ConnectionParamsCache;
import com.evdedex.messaging.controller.connection.IConnectionParamsCache;
import com.evdedex.messaging.utils.TokenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AmsAccount {

    private static final String TAG = "AmsAccount";

    private static final String KEY_CONNECTOR_ID_ENC = "account_connector_id_enc";

    public static final String BROADCAST_KEY_AUTH_COMPLETED_ACTION = "BROADCAST_KEY_AUTH_COMPLETED_ACTION";

    private PreferenceManager mPreferenceManager = PreferenceManager.getInstance();

    /**
     * The Brand ID num for this account.
     */
    private String mBrandId;

    /**
     * nullable: May be empty if missing.
     */
    private String mConnectorId;
    /**
     * App ID
     * nullable: May be empty if missing.
     */
    private String mAppId;
    private LPAuthenticationParams mLPAuthenticationParams;
    private IConnectionParamsCache mConnectionParamsCache;
    private ConsumerManager consumerManager;

    /**
     * Restores a connector id saved earlier by setConnectorId for the same brand. It is decrypted
     * only when the stored value is non-empty; otherwise mConnectorId stays null. The logged ids
     * pass through mask.
     */
    public AmsAccount(String brandId) {
        mBrandId = brandId;
        consumerManager = Infra.instance.getConsumerManager();
        // Get connector ID if exists
        String connectorIdEnc = mPreferenceManager.getStringValue(KEY_CONNECTOR_ID_ENC, mBrandId, null);
        if (!TextUtils.isEmpty(connectorIdEnc)) {
            mConnectorId = DBEncryptionHelper.decrypt(EncryptionVersion.VERSION_1, connectorIdEnc);
        }
        mConnectionParamsCache = new ConnectionParamsCache(mBrandId);
        if (consumerManager.getActiveConsumer() != null) {
            LPLog.INSTANCE.d(TAG, "restoring mOriginalConsumerId = " + LPLog.INSTANCE.mask(consumerManager.getActiveConsumer().getOriginalConsumerId()) + ", mConnectorId = " + LPLog.INSTANCE.mask(mConnectorId));
            LPLog.INSTANCE.d(TAG, "restoring data: mToken = " + LPLog.INSTANCE.mask(consumerManager.getActiveConsumer().getLpToken()));
        }
    }

    public void setLPAuthenticationParams(LPAuthenticationParams LPAuthenticationParams) {
        this.mLPAuthenticationParams = LPAuthenticationParams;
    }

    public LPAuthenticationParams getLPAuthenticationParams() {
        return mLPAuthenticationParams;
    }

    public boolean isHostAppJWTExpired() {
        // Needs setLPAuthenticationParams to have been called with non-null params first, because
        // the params are dereferenced without a check.
        return TokenUtils.isJwtExpired(mLPAuthenticationParams.getHostAppJWT());
    }


    /**
     * When there is no active consumer, getToken returns an empty string, and TokenUtils alone
     * decides whether that counts as expired.
     */
    public boolean isTokenExpired() {
        String token = getToken();
        return TokenUtils.isJwtExpired(token);
    }

    public String getConnectorId() {
        return mConnectorId;
    }

    /**
     * The value is kept in memory and also written encrypted (version 1) under this brand's id. A
     * later AmsAccount built for the same brand reads it back in its constructor.
     */
    public void setConnectorId(String connectiorId) {
        mConnectorId = connectiorId;
        String connectorIdEncrypted = DBEncryptionHelper.encrypt(EncryptionVersion.VERSION_1, connectiorId);
        mPreferenceManager.setStringValue(KEY_CONNECTOR_ID_ENC, mBrandId, connectorIdEncrypted);
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public IConnectionParamsCache getConnectionParamsCache() {
        return mConnectionParamsCache;
    }

    public boolean isAuthenticated() {
        if (mLPAuthenticationParams != null) {
            return mLPAuthenticationParams.isAuthenticated();
        }
        return false;
    }

    /**
     * Returns an empty string rather than null when no consumer is active.
     */
    public String getToken() {
        String token = "";

        if (consumerManager.getActiveConsumer() != null) {
            token = consumerManager.getActiveConsumer().getLpToken();
        }
        return token;
    }

    /**
     * Keys come from this account's params if they are set, otherwise from the active consumer's
     * params, otherwise from a new empty list, so the result is never null.
     */
    public List<String> getCertificatePinningKeys() {
        if (mLPAuthenticationParams != null) {
            return mLPAuthenticationParams.getCertificatePinningKeys();
        } else if (consumerManager.getActiveConsumer() != null) {
            LPAuthenticationParams lpauthenticationParams = consumerManager.getActiveConsumer().getLpAuthenticationParams();
            if (lpauthenticationParams != null) {
                return lpauthenticationParams.getCertificatePinningKeys();
            }
        }
        return new ArrayList<String>();
    }

    /**
     * Delegates to the cache and passes its boolean result back unchanged.
     */
    public boolean setCSDSMap(HashMap<String, String> map) {
        return mConnectionParamsCache.updateCsdsDomains(map);
    }

    public boolean isCsdsDataMissing() {
        return !mConnectionParamsCache.isCsdsFilled();
    }


    /**
     * Asks the consumer manager, unlike isAuthenticated, which only reads this account's own
     * authentication params.
     */
    public boolean hasFinishedAuthenticating() {
        return consumerManager.isAuthenticated();
    }

    public void sendAuthenticationCompletedStatus() {
        // Notify anything listening
        Bundle extras = new Bundle();
        extras.putString("BROADCAST_KEY_BRAND_ID", mBrandId);
        // The extras key is a literal string, so receivers must use exactly
        // "BROADCAST_KEY_BRAND_ID" to read the brand.
        LocalBroadcast.sendBroadcast(BROADCAST_KEY_AUTH_COMPLETED_ACTION, extras);
    }

    public boolean isInUnAuthMode() {
        // Needs the authentication params to be set, because getLPAuthenticationParams is
        // dereferenced directly.
        return getLPAuthenticationParams().getAuthType() == LPAuthenticationType.UN_AUTH;
    }

    public boolean isAutoMessagesEnabled() {
        return mConnectionParamsCache.isAutoMessagesFeatureEnabled();
    }

    /**
     * Returns null until the CSDS domains are filled. After that, the cache supplies the domain
     * for the given service name.
     */
    public String getServiceUrl(String service) {

        if (!mConnectionParamsCache.isCsdsFilled()) {
            return null;
        } else {
            return mConnectionParamsCache.getServiceDomain(service);
        }

    }

}
