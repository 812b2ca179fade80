// Stand-in for the chat SDK's AccountsController (the AmsAccount of each brand): only the members the bundled SDK files call.
package com.evdedex.messaging.controller;

import com.evdedex.messaging.model.AmsAccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountsController {

    /** The CSDS service the conversation socket lives on. */
    private static final String ASYNC_MESSAGING_SERVICE = "asyncMessagingEnt";

    private final Map<String, AmsAccount> accounts = new HashMap<>();

    public synchronized AmsAccount getAccount(String brandId) {
        return accounts.get(brandId);
    }

    public synchronized AmsAccount getOrCreateAccount(String brandId) {
        AmsAccount account = accounts.get(brandId);
        if (account == null) {
            account = new AmsAccount(brandId);
            accounts.put(brandId, account);
        }
        return account;
    }

    public String getToken(String brandId) {
        AmsAccount account = getAccount(brandId);
        return account == null ? null : account.getToken();
    }

    public List<String> getCertificatePinningKeys(String brandId) {
        AmsAccount account = getAccount(brandId);
        return account == null ? new ArrayList<String>() : account.getCertificatePinningKeys();
    }

    /** True when one of the brand's service domains changed. */
    public boolean setCSDSMap(String brandId, HashMap<String, String> csdsMap) {
        return getOrCreateAccount(brandId).setCSDSMap(csdsMap);
    }

    public String getServiceUrl(String brandId, String service) {
        AmsAccount account = getAccount(brandId);
        return account == null ? null : account.getServiceUrl(service);
    }

    public String getConnectionUrl(String brandId) {
        String domain = getServiceUrl(brandId, ASYNC_MESSAGING_SERVICE);
        return domain == null ? null : "wss://" + domain;
    }
}
