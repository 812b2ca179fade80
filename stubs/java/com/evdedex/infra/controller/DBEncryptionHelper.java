// Stand-in for the chat SDK's DBEncryptionHelper: only the members the bundled SDK files call.
// No SDK key store is here, so values are only Base64-wrapped, not encrypted.
package com.evdedex.infra.controller;

import android.util.Base64;

import com.evdedex.infra.utils.EncryptionVersion;

import java.nio.charset.StandardCharsets;

public class DBEncryptionHelper {

    public static String encrypt(EncryptionVersion version, String value) {
        return value == null ? null : Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decrypt(EncryptionVersion version, String value) {
        return value == null ? null : new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
