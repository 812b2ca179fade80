// Stand-in for the messaging SDK's MonitoringErrorType (not served here; its server can't be had): why an engagement request failed.
package com.evdedex.monitoring.sdk.callbacks;

public enum MonitoringErrorType {
    PARAMETERS_ERROR,
    CSDS_ERROR
}
