package com.evdedex.messaging.utils;

import static com.evdedex.infra.log.FlowTags.LOGIN;

import android.text.TextUtils;
import android.util.Base64;

import com.evdedex.infra.configuration.Configuration;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.log.LPLog;
import com.evdedex.infra.messaging.R;

import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.json.JSONObject;

/**
 * Check if the jwt is still valid or about to be expired based on exp value
 */

public class TokenUtils {

    private static final String TAG = TokenUtils.class.getSimpleName();


    /**
     * -1 means not yet loaded. The buffer is read from configuration once, on the first
     * isJwtExpired call, and kept for later calls.
     */
    private static int jwtExpirationBuffer = -1;

    /**
     * True when now plus the buffer is past the expiry. For example, with a 60 s buffer and exp 30
     * s away, the token already counts as expiring.
     */
    private static boolean isGoingToExpire(long expirationTime) {
        // The buffer is configured in seconds, while the expiry times here are in milliseconds.
        long jwtExpirationBufferLong = jwtExpirationBuffer * 1000;

        return (System.currentTimeMillis() + jwtExpirationBufferLong > expirationTime);
    }

    /**
     * Check if the jwt is still valid or about to be expired based on exp value
     *
     * @param jwt the JWT string
     * @return true if jwt is expired, else if exp doesn't exist or jwt still valid return false
     */
    public static boolean isJwtExpired(String jwt) {

        if (jwtExpirationBuffer == -1) {
            jwtExpirationBuffer = Configuration.getInteger(R.integer.lp_messaging_buffer_expiration_seconds);
        }

        // An empty token, or one with fewer than three dot-separated parts, is treated as not
        // expired.
        if (TextUtils.isEmpty(jwt)) return false;
        LPLog.INSTANCE.d(TAG, LOGIN, "jwt exists: " + LPLog.INSTANCE.mask(jwt)+" checking if expired..");

        String jwtEncoded = jwt;

        String[] split = jwtEncoded.split("\\.");
        if (split.length < 3) return false;

        try {
            // The second segment is the payload, decoded from Base64 into UTF-8 JSON.
            byte[] data = Base64.decode(split[1].replace('-', '+').replace('_', '/'), Base64.DEFAULT);
            String jwtString = new String(data, StandardCharsets.UTF_8);
            JSONObject jwtBody = new JSONObject(jwtString);

            // Both exp and iat are required; if either is missing, getLong throws and the method
            // returns false. exp is in seconds, so exp 1700000000 becomes 1700000000000 ms.
            long expiredDate = jwtBody.getLong("exp");
            long iat = jwtBody.getLong("iat");
            long expDate = expiredDate * 1000L;

            LPLog.INSTANCE.d(TAG, LOGIN, "expiration = " + new Date(expDate).toString());
            LPLog.INSTANCE.d(TAG, LOGIN, "iat = " + new Date(iat * 1000).toString());

            if (isGoingToExpire(expDate)) {
                LPLog.INSTANCE.d(TAG, LOGIN, "JWT is expired or about to.. ");
                return true;
            } else {
                LPLog.INSTANCE.d(TAG, LOGIN, "JWT is still valid ");
            }
        } catch (Exception ex) {
            LPLog.INSTANCE.e(TAG, ErrorCode.ERR_000000B9, "Exception while checking if JWT is expired.", ex);
        }

        // Reached both for a still-valid token and after any parse failure.
        return false;
    }


}
