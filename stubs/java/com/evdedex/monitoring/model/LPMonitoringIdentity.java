// Stand-in for the messaging SDK's LPMonitoringIdentity (not served here; its server can't be had): a consumer id and the issuer that vouches for it.
package com.evdedex.monitoring.model;

public class LPMonitoringIdentity {

    private final String consumerId;
    private final String issuer;

    public LPMonitoringIdentity(String consumerId, String issuer) {
        this.consumerId = consumerId;
        this.issuer = issuer;
    }

    public String getConsumerId() {
        return consumerId;
    }

    public String getIssuer() {
        return issuer;
    }
}
