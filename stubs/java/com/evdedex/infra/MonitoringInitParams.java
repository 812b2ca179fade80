// Stand-in for the messaging SDK's MonitoringInitParams (not served here; its server can't be had): the app install id the monitoring part starts with.
package com.evdedex.infra;

public class MonitoringInitParams {

    private final String appInstallId;

    public MonitoringInitParams(String appInstallId) {
        this.appInstallId = appInstallId;
    }

    public String getAppInstallId() {
        return appInstallId;
    }
}
