// Stand-in for the chat SDK's IMonitoringCallback: only the members the bundled SDK files call.
package com.evdedex.monitoring.sdk.callbacks;

public interface IMonitoringCallback<T> {
    void onSuccess(T result);

    void onError(MonitoringErrorType errorType, Exception exception);
}
